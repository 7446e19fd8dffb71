/*
 * View contract for the new friend list, filtered by an int type, with accept and clear
 * operations.
 */
package friend.view;

import cn.lanlavo.international.modules.friend.m.MyNewFriendInfo;

import java.util.List;

public interface NewFriendView {

    void setFilterType(int filterType);

    List<MyNewFriendInfo> getNewFriends();

    boolean isEmpty();
    void acceptFriend(MyNewFriendInfo infoModel);

    void clearNewFriends();
}
