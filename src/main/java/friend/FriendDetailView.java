package friend;

import app.view.LoadingView;

/**
 * 好友详情页面
 */
public interface FriendDetailView extends LoadingView {

    /**
     * 显示好友详情
     */
    void showDetail();

}
