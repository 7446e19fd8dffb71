/*
 * Contract for a friend detail screen covering loading by user id, showing detail, editor or
 * error, and login state.
 */
package app.friend;

import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;

public interface FriendDetailView {
    FriendsDetailInfo getFriendInfo();

    void showEditor();

    void refresh();

    void showError();

    boolean isLoggedIn();

    void showDetail();

    void loadFriend(long userId);
}
