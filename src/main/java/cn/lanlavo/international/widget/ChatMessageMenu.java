/*
 * Builds a focusable popup holding one text label and passes the currently set message to the
 * listener on show, delete and dismiss. Callers set the message and listener first, then call
 * showAt. Both may be replaced between showings, and each callback gets whatever message is set at
 * that moment, null included.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.subscription.m.ChatMessageSubscriptionDetailInfo;

/**
 * Long-press menu of one subscription chat message, with a delete action. The listener hears when
 * the menu shows and hides, and which message was chosen for deletion.
 */
public class ChatMessageMenu {

    public interface ChatMessageMenuListener {
        void onShow(ChatMessageSubscriptionDetailInfo info);

        void onDelete(ChatMessageSubscriptionDetailInfo info);

        void onHide(ChatMessageSubscriptionDetailInfo info);
    }

    private final PopupWindow popupWindow;
    private ChatMessageSubscriptionDetailInfo chatMessage;
    private ChatMessageMenuListener menuListener;

    public ChatMessageMenu(Context context) {
        TextView delete = new TextView(context);
        delete.setText(R.string.delete);
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(0xE6303030);
        // This is 10 dp in pixels: at density 3 it gives 30 px above and below and 60 px on each
        // side.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        delete.setPadding(padding * 2, padding, padding * 2, padding);
        popupWindow = new PopupWindow(delete, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is set so the popup handles touches outside it; being transparent, it
        // leaves only the label's own colour showing.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first runs the dismiss listener, so a delete is heard as onHide
                // followed by onDelete.
                popupWindow.dismiss();
                if (menuListener != null) {
                    menuListener.onDelete(chatMessage);
                }
            }
        });
        // Fires for every way the popup closes: the delete action, an outside touch or Back.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (menuListener != null) {
                    menuListener.onHide(chatMessage);
                }
            }
        });
    }

    public void setChatMessage(ChatMessageSubscriptionDetailInfo chatMessage) {
        this.chatMessage = chatMessage;
    }

    public void setMenuListener(ChatMessageMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * Shows the menu centred horizontally over the root view at screen height y (the message
     * view's height is not needed for this placement).
     */
    public void showAt(View root, int viewHeight, int y) {
        // Gravity TOP with offset y puts the popup's top edge y pixels below the top of root's
        // window; onShow follows at once.
        popupWindow.showAtLocation(root, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, y);
        if (menuListener != null) {
            menuListener.onShow(chatMessage);
        }
    }
}
