package friend;

import app.view.LoadingView;

/**
 * 好友界面
 */
public interface FriendView extends LoadingView {

}
