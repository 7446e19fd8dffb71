/*
 * Lays out the given labels as white rows with density-scaled padding. Every row gets the same
 * handler, which dismisses the menu and then passes this menu's one subscription to the listener.
 * The listener is read at tap time, so it may be set any time before a tap.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import cn.lanlavo.international.modules.subscription.m.SubscriptionShowInfo;

/**
 * Long-press menu of one subscription in the subscription list (subscribe or cancel, from
 * ChatMenus). Choosing an entry closes the menu and hands the subscription to the listener.
 */
public class SubscriptionMenuPopup extends PopupWindow {

    public interface OnSubscriptionSelected {
        void onSelected(SubscriptionShowInfo info);
    }

    /**
     * The subscription handed to the listener, whichever row is tapped.
     */
    private final SubscriptionShowInfo info;
    private OnSubscriptionSelected selectionListener;

    public SubscriptionMenuPopup(Context context, SubscriptionShowInfo info, List<String> menus) {
        super(context);
        this.info = info;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // 16 dp in pixels, e.g. 48 px at density 3.0; rows get twice that at the sides.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        for (String menu : menus) {
            TextView item = new TextView(context);
            item.setText(menu);
            item.setTextColor(0xFF222222);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before the callback, so the menu is closed whatever the listener
                    // then does; with no listener set, a tap only closes the menu.
                    dismiss();
                    if (selectionListener != null) {
                        // Qualified with the outer instance to reach the class field from inside
                        // the anonymous listener.
                        selectionListener.onSelected(SubscriptionMenuPopup.this.info);
                    }
                }
            });
            content.addView(item);
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void setSelectionListener(OnSubscriptionSelected selectionListener) {
        this.selectionListener = selectionListener;
    }
}
