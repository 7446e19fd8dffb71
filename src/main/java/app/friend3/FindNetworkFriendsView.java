/*
 * Extends LoadingView with callbacks for an empty search, a user search result, and that user's
 * detail.
 */
package app.friend3;

import app.view.LoadingView;

import cn.lanlavo.international.modules.friend.m.SearchUserResult;

/**
 * 查找网络好友的View
 */
public interface FindNetworkFriendsView extends LoadingView {
    void showEmptyResult();

    void showSearchResult(SearchUserResult userResult);

    void showUserDetail(SearchUserResult userResult);
}
