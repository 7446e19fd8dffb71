package friend;

import app.view.LoadingView;

/**
 * 好友申请列表
 */
public interface FriendRequestView extends LoadingView {

    /**
     * 接受请求
     */
    void acceptRequest();

    /**
     * 拒绝请求
     */
    void rejectRequest();

}
