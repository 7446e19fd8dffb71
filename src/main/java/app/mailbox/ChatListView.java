/*
 * Contract for a view that displays a loaded list of mailbox chat conversations.
 */
package app.mailbox;

import app.view.LoadingView;
import cn.lanlavo.international.modules.mailbox.m.MailBoxChatList;

import java.util.List;

public interface ChatListView extends LoadingView {
    void showChatList(List<MailBoxChatList> chatList);
}
