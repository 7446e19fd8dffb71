package friend;

import app.view.LoadingView;

/**
 * 同步好友
 */
public interface FriendSyncView extends LoadingView {

    /**
     * 同步好友
     */
    void syncFriends();

}
