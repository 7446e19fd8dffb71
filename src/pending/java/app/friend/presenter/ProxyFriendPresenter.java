package app.friend.presenter;

import app.friend.presenter.AddFriendPresenter;
import app.friend2.FriendManager;
import friend.FriendView;

public class ProxyFriendPresenter implements AddFriendPresenter {

    public FriendView view;

    public ProxyFriendPresenter(FriendView view) {
        this.view = view;
    }

    @Override
    public void refresh() {
        // The view is never used here; refresh only starts a network fetch with a null callback,
        // so no result reaches this presenter.
        new FriendManager().fetchFriendsFromNetwork(null);
    }
}
