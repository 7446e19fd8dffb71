/*
 * Holds one friend's detail record for a detail screen. bindUser chooses the record from a search
 * result or a detail passed in. loadFriend then refreshes it from the server and writes it to the
 * local friends store. cancelRequest deletes the friendship on the server, then removes local chat
 * history and the stored friend. friendChanged is set after server data arrives or a deletion
 * succeeds, and is read and reset through isFriend and setFriend.
 */
package app.friend.presenter;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.friend.m.DelFriendRequest;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.modules.friend.m.GetFriendRequest;
import cn.lanlavo.international.modules.friend.m.SearchUserResult;

import app.chat.ChatRepository;
import app.chatstore.FriendsDao;
import friend.view.FriendDetailView;
import friend.FriendRequestView;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import mvp.base.ToastHelper;
import api.service.FriendApi;
import app.session.UserManager;

public class FriendDetailPresenter extends ToastHelper implements FriendDetailView {

    public FriendRequestView view;

    /**
     * Public and handed to the view by getDetailInfo; bindUser, loadFriend and refreshDetail can
     * replace it.
     */
    public FriendsDetailInfo friend;

    private boolean friendChanged = false;

    public FriendDetailPresenter(FriendRequestView view) {
        this.view = view;
    }

    /**
     * 加载好友信息
     */
    private void loadFriend(long friendUserId) {
        // Non-positive ids, the id 100000 and the logged-in user's own id skip the server call.
        // The view still gets rejectRequest, which every loadFriend outcome ends with.
        if (friendUserId <= 0 || friendUserId == 100000 || friendUserId == UserManager.getInstance().getLoginResult().userId) {
            if (view != null) {
                view.rejectRequest();
            }
            return;
        }
        if (view != null) {
            view.progressShow(view.getViewString(R.string.querying));
        }
        GetFriendRequest request = new GetFriendRequest();
        request.userFriendId = friendUserId;
        request.userId = UserManager.getInstance().getLoginResult().userId;

        FriendApi.getFriendInfo(request, new ResponseSubscriber<BaseResultEntity<FriendsDetailInfo>>(new ResultCallback<BaseResultEntity<FriendsDetailInfo>>() {
            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    view.progressHide();
                    view.rejectRequest();
                }
                // Only error code -1 shows a toast; other errors close progress silently.
                if (code == -1) {
                    showToastMessage(msg);
                }
            }

            @Override
            public void onNext(BaseResultEntity<FriendsDetailInfo> entity) {
                if (entity.content != null) {
                    friendChanged = true;
                    friend = entity.content;
                    // friendId is set to the logged-in user's id before FriendsDao.updateDetail
                    // writes the record.
                    friend.friendId = UserManager.getInstance().getLoginResult().userId;
                    new FriendsDao().updateDetail(friend);
                }
                if (view != null) {
                    view.progressHide();
                    view.rejectRequest();
                }
            }
        }));
    }

    @Override
    public void cancelRequest() {
        // A friend must first be bound by bindUser or loadFriend; otherwise only a
        // client-data-error toast appears.
        if (friend == null) {
            showToastMessage(BaseApplication.getInstance().getResources().getString(R.string.client_data_error));
            return;
        }
        DelFriendRequest request = new DelFriendRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        request.userFriendId = friend.userId;

        FriendApi.deleteFriend(request, new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    view.progressHide();
                }
                showToastMessage(msg);
            }

            @Override
            public void onNext(BaseResultEntity<Object> entity) {
                // Local cleanup runs only after the server confirms. History and the stored row
                // are removed by the friend's id, and cacheEnabled is set on the application
                // object.
                if (friend != null) {
                    new ChatRepository().deleteChatHistory(friend.getUserId());
                    new FriendsDao().deleteByUserId(friend.getUserId());
                    BaseApplication.getInstance().cacheEnabled = true;
                    friendChanged = true;
                }
                if (view != null) {
                    view.progressHide();
                    view.acceptRequest();
                }
                showToastMessage(entity.result);
            }
        }));
    }

    @Override
    public FriendsDetailInfo getDetailInfo() {
        return friend;
    }

    @Override
    public void bindUser(SearchUserResult searchUserResult, FriendsDetailInfo info) {
        // With no info, a search result for the logged-in user is copied into a new record.
        // loadFriend then returns early for that id. Other search results go straight to
        // loadFriend. With info, it becomes friend at once and is refreshed only when its id is
        // positive.
        if (info == null) {
            if (searchUserResult != null && searchUserResult.userId > 0) {
                if (searchUserResult.userId == UserManager.getInstance().getLoginResult().userId) {
                    FriendsDetailInfo friendsDetailInfo = new FriendsDetailInfo();
                    friend = friendsDetailInfo;
                    friend.userId = searchUserResult.userId;
                    friend.sex = searchUserResult.sex;
                    friend.userAge = searchUserResult.userAge;
                    friend.userName = searchUserResult.userName;
                    friend.nickName = searchUserResult.nickName;
                    friend.pic = searchUserResult.pic;
                    friend.personalSign = searchUserResult.personalSign;
                    friend.cityName = searchUserResult.cityName;
                }
                loadFriend(searchUserResult.userId);
            }
        } else {
            friend = info;
            if (info.userId > 0) {
                loadFriend(info.userId);
            }
        }
    }

    @Override
    public void refreshDetail() {
        if (friend != null) {
            // Rereads the record from the local store; if no row is found, the current friend is
            // kept.
            FriendsDetailInfo friendsDetailInfo = new FriendsDao().getByUserId(friend.getUserId());
            if (friendsDetailInfo != null) {
                this.friend = friendsDetailInfo;
            }
        }
    }

    @Override
    public boolean isFriend() {
        return friendChanged;
    }

    @Override
    public void setFriend(boolean value) {
        this.friendChanged = value;
    }

}
