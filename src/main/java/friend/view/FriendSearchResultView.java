/*
 * View contract that reacts to a chosen search result and searches users by name.
 */
package friend.view;

import cn.lanlavo.international.modules.friend.m.SearchUserResult;

public interface FriendSearchResultView {

    void onResultClicked(SearchUserResult selectedItem);
    void searchByName(String name);
}
