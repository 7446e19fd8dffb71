/*
 * Contract for a chat screen: show an empty state, expose its messages and friend, clear unread
 * counts, and delete a message by list position.
 */
package app.friend;

import cn.lanlavo.international.modules.chat.m.ChatMessageInfo;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;

import java.util.List;

public interface ChatView {
    void showChatEmpty();

    List<ChatMessageInfo> getChatMessages();

    FriendsDetailInfo getFriendInfo();

    void clearUnread();

    void deleteMessage(int position);

    void setFriendInfo(FriendsDetailInfo friendInfo);
}
