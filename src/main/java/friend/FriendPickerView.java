package friend;

import app.view.LoadingView;

/**
 * 选择好友界面
 */
public interface FriendPickerView extends LoadingView {

    /**
     * 选择好友
     */
    void selectFriend();

}
