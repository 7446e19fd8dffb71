/*
 * Searches the server's users for a keyword and routes the result. The request carries the
 * logged-in user's id and the keyword. progressShow comes before the request, and every reply or
 * error hides it again. An empty result shows the empty view. Otherwise only the first match
 * decides whether showSearchResult or showUserDetail opens.
 */
package network;

import android.text.TextUtils;

import java.util.List;

import api.service.FriendApi;
import app.friend3.FindNetworkFriendsView;
import app.http.ResponseSubscriber;
import app.session.UserManager;
import callback.ResultCallback;
import callback.StringCallback;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.friend.m.SearchUserRequest;
import cn.lanlavo.international.modules.friend.m.SearchUserResult;

/**
 * Looks a keyword up among the server's users: no match shows the empty result, the user's own
 * account or a friend opens the result, anyone else the user detail (to add as a friend).
 */
public class NetworkFriendsPresenterImpl implements StringCallback {

    private final FindNetworkFriendsView view;

    public NetworkFriendsPresenterImpl(FindNetworkFriendsView view) {
        this.view = view;
    }

    @Override
    public void onResult(String keyword) {
        // An empty keyword returns without a request and without a progress indicator.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        view.progressShow();
        SearchUserRequest request = new SearchUserRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        request.keyWord = keyword;
        FriendApi.searchUsers(request, new ResponseSubscriber<BaseResultEntity<List<SearchUserResult>>>(new ResultCallback<BaseResultEntity<List<SearchUserResult>>>() {
            @Override
            public void onError(int errorCode, String message) {
                // An error shows the empty result, so the view cannot tell it from a search with
                // no match.
                view.progressHide();
                view.showEmptyResult();
            }

            @Override
            public void onNext(BaseResultEntity<List<SearchUserResult>> result) {
                view.progressHide();
                // A null entity, null content and an empty list are all treated as no match.
                if (result == null || result.content == null || result.content.isEmpty()) {
                    view.showEmptyResult();
                    return;
                }
                // Any further matches after the first are ignored.
                SearchUserResult user = result.content.get(0);
                // A non-zero isFriend counts as already a friend. The user's own account counts as
                // already a friend too, so neither opens the add-friend detail.
                if (user.userId == UserManager.getInstance().getLoginResult().userId || user.isFriend != 0) {
                    view.showSearchResult(user);
                } else {
                    view.showUserDetail(user);
                }
            }
        }));
    }
}
