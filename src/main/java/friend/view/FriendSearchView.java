/*
 * View contract for searching users by mobile, returning the results, requesting a friend by id
 * and opening a profile with a Context.
 */
package friend.view;

import android.content.Context;

import cn.lanlavo.international.modules.friend.m.SearchUsersByMobiesResponse;

import java.util.List;

public interface FriendSearchView {

    void requestFriend(long id);
    void openProfile(Context context);
    void searchByMobile(String name);
    List<SearchUsersByMobiesResponse> getSearchResults();

}
