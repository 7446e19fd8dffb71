/*
 * View contract for a friend list that reloads, tracks loading more and can show an empty state.
 */
package friend.view;

import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;

import java.util.List;

public interface FriendEmptyView {

    void reload();
    boolean isLoadingMore();
    List<FriendsDetailInfo> getFriends();
    void showEmptyView();
}
