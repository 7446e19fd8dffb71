/*
 * View contract for a friend list with an editing mode and a keyword; entries are removed by
 * numeric id but updated by string gid.
 */
package friend.view;

import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;

import java.util.List;

public interface FriendListView {

    void refreshList();
    void setEditing(boolean isEditing);
    boolean isEditing();
    String getKeyword();
    void deleteFriend(long id);
    List<FriendsDetailInfo> getFriendList();
    void updateFriendInfo(String gid, int favourite);

    void setFriendName(String friendName);
}
