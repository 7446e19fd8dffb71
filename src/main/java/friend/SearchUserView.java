package friend;

import app.view.LoadingView;

import cn.lanlavo.international.modules.friend.m.SearchUserResult;

/**
 * 表示查找用户的view
 */
public interface SearchUserView extends LoadingView {

    /**
     * 正在查找
     */
    void showSearching();

    /**
     * 显示查找用户结果
     */
    void showUserResult(SearchUserResult searchResult);

    /**
     * 显示用户详情
     */
    void showUserDetail(SearchUserResult userInfo);

}
