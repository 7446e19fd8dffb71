/*
 * Contract for a friend chat list that shows loading and exposes its entries and the friend at a
 * given position.
 */
package app.friend;

import cn.lanlavo.international.modules.chat.m.ChatFriendShowInfo;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;

import java.util.List;

public interface FriendChatListView {
    FriendsDetailInfo getFriendAt(int position);

    void showLoading();

    List<ChatFriendShowInfo> getChatFriends();
}
