/*
 * View contract for one user's detail, holding a friend flag behind isFriend and setFriend and
 * taking a search item plus its detail info through bindUser.
 */
package friend.view;

import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.modules.friend.m.SearchUserResult;

public interface FriendDetailView {

    void refreshDetail();

    FriendsDetailInfo getDetailInfo();

    boolean isFriend();

    void setFriend(boolean isFriend);

    void bindUser(SearchUserResult selectedItem, FriendsDetailInfo friendsDetailInfo);

    void cancelRequest();
}
