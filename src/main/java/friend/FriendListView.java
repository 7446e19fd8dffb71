package friend;

import app.view.LoadingView;

/**
 * 好友列表
 */
public interface FriendListView extends LoadingView {

    /**
     * 刷新好友列表
     */
    void refreshList();

    /**
     * 清空列表
     */
    void clearList();

}
