/*
 * Builds a vertical list of text rows at run time, one for each label in the caller's list and in
 * that order. A tap passes that row's label to perform. perform matches the label against the
 * ChatMenus labels and writes the change for this chat's id through a new ChatListDao. It then
 * dismisses the menu and, last, notifies the listener set by setActionListener.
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

import app.chat.ChatMenus;
import app.chatstore.ChatListDao;
import cn.lanlavo.international.modules.chat.m.ChatFriendShowInfo;

/**
 * Long-press menu of one chat in the chat list. Each label from ChatMenus is a row; choosing one
 * marks the chat read or unread, or deletes it, in the chat list store, closes the menu and tells
 * the listener so the list can reload.
 */
public class ChatMenuPopup extends PopupWindow {

    /**
     * Carries no arguments, so the listener learns only that something changed and must reload to
     * see what.
     */
    public interface OnChatActionListener {
        void onAction();
    }

    /**
     * The chat whose chat_id every store change uses; fixed for the life of the menu.
     */
    private final ChatFriendShowInfo chat;
    private OnChatActionListener actionListener;

    public ChatMenuPopup(Context context, ChatFriendShowInfo chat, List<String> menus) {
        super(context);
        this.chat = chat;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // 16 dp converted to pixels: at density 2.0 this is 32 px, so each row gets 64 px at the
        // sides and 32 px above and below.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        for (final String menu : menus) {
            TextView item = new TextView(context);
            item.setText(menu);
            item.setTextColor(0xFF222222);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row's listener captures its own label, so the tapped row's text decides
                    // the action.
                    perform(menu);
                }
            });
            content.addView(item);
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Transparent, so only the white rows show.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void setActionListener(OnChatActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private void perform(String menu) {
        ChatListDao dao = new ChatListDao();
        // A label matching none of the three branches makes no store change but still dismisses
        // and notifies.
        if (ChatMenus.MenuLabels.chatDeleteLabel.equals(menu)) {
            dao.deleteById(chat.chat_id);
        } else if (ChatMenus.MenuLabels.setReadLabel.equals(menu)) {
            dao.updateUnreadCount(chat.chat_id, 0);
        } else if (ChatMenus.MenuLabels.setUnreadLabel.equals(menu)) {
            // Unread is marked by a count of 1, read by a count of 0.
            dao.updateUnreadCount(chat.chat_id, 1);
        }
        dismiss();
        // The listener runs after the store write, so a reload reads the changed row; with no
        // listener the tap only changes the store and closes the menu.
        if (actionListener != null) {
            actionListener.onAction();
        }
    }
}
