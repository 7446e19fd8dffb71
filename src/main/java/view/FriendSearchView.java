/*
 * Loading view for user search that shows no result, a found user, or that user's details.
 */
package view;

import app.view.LoadingView;
import cn.lanlavo.international.modules.friend.m.SearchUserResult;

public interface FriendSearchView extends LoadingView {

    void showNoResult();

    void showSearchResult(SearchUserResult searchUserResult);

    void showUserDetail(SearchUserResult searchUserResult);
}
