/*
 * Contract for a friend list screen: look up a friend by id, expose friend and chat lists, and
 * show search results, messages and a count.
 */
package app.friend;

import cn.lanlavo.international.modules.chat.m.ChatFriendShowInfo;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;

import java.util.List;

public interface FriendListView {
    FriendsDetailInfo findFriend(long friendId);

    List<ChatFriendShowInfo> getChatFriends();

    List<FriendsDetailInfo> getFriends();

    void showSearchResult(String query);

    void showMessage(String message);

    void showCount(int count);
}
