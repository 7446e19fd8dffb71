/*
 * Refreshes friends by having a new FriendManager fetch them from the network, passing no callback
 * to it.
 */
package app.friend.presenter;

import app.callback5.Refreshable;
import app.friend2.FriendManager;
import friend.FriendView;

public class ProxyFriendPresenter implements Refreshable {

    public FriendView view;

    public ProxyFriendPresenter(FriendView view) {
        this.view = view;
    }

    @Override
    public void refresh() {
        new FriendManager().fetchFriendsFromNetwork(null);
    }
}
