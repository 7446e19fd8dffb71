/*
 * Sends a friend request to the user last picked from search results. onResultClicked stores the
 * picked result, and searchByName later reads it, so a pick must come first. searchByName builds a
 * request from the logged-in user to that result and calls FriendApi. Both callbacks hide the
 * view's progress and toast the server message; success also calls view.selectFriend.
 */
package app.friend.presenter;

import app.http.ResponseSubscriber;
import callback.ResultCallback;
import app.session.UserManager;
import api.service.FriendApi;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.friend.m.AddFriendRequest;
import cn.lanlavo.international.modules.friend.m.SearchUserResult;
import friend.FriendPickerView;
import friend.view.FriendSearchResultView;
import mvp.base.ToastHelper;

public class AddFriendPresenter extends ToastHelper implements FriendSearchResultView {
    public FriendPickerView view;
    private SearchUserResult searchResult;

    public AddFriendPresenter(FriendPickerView view) {
        this.view = view;
    }

    @Override
    public void searchByName(String content) {
        // Rejects the send when nothing has been picked yet or the picked id is negative; only a
        // toast is shown and no request goes out.
        if (searchResult == null || searchResult.userId < 0) {
            showToastMessage(BaseApplication.getInstance().getResources().getString(R.string.client_data_error));
            return;
        }
        // The view may be null, so each view call is guarded while the request itself still
        // proceeds.
        if (view != null) view.progressShow(view.getViewString(R.string.sending_msg));
        AddFriendRequest request = new AddFriendRequest();
        request.fromUserId = UserManager.getInstance().getLoginResult().userId;
        request.toUserId = searchResult.userId;
        request.content = content;
        FriendApi.sendAddFriendMessage(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {

            @Override
            public void onError(int code, String msg) {
                if (view != null) view.progressHide();
                showToastMessage(msg);
            }

            @Override
            public void onNext(BaseResultEntity<Object> baseResultEntity) {
                if (view != null) {
                    view.progressHide();
                    view.selectFriend();
                }
                // The toast sits outside the view check, so it appears even when no view is
                // attached.
                showToastMessage(baseResultEntity.result);
            }
        }));
    }

    @Override
    public void onResultClicked(SearchUserResult searchUserResult) {
        // Overwrites any earlier pick without validation; the id is checked only when searchByName
        // runs.
        this.searchResult = searchUserResult;
    }
}
