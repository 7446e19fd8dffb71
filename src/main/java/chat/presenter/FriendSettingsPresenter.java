/*
 * Manages one friend's settings screen: loading the friend from FriendsDao, toggling the autoPrint
 * and isTop options on the server, and clearing the chat history. loadFriend stores the id and
 * reads the record; showError then fills the view. showDetail flips autoPrint and refresh flips
 * isTop; both go through updateFriendExtend, which on success writes the new value to FriendsDao,
 * re-reads the record and resets the switches. showEditor deletes stored messages on a background
 * thread, and isLoggedIn reports whether that deletion was started. Setting BaseApplication's
 * cacheEnabled lets ChatFriendListPresenter reload on its next showLoading.
 */
package chat.presenter;

import app.chat.ChatRepository;
import app.chatstore.FriendsDao;
import app.friend.FriendDetailView;
import app.http.ResponseSubscriber;
import api.service.FriendApi;
import app.session.UserManager;
import app.view.LoadingView;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.modules.friend.m.UpdateFriendExtendRequest;
import cn.lanlavo.international.modules.imchat.m.IMChatMessageModel;
import cn.lanlavo.international.modules.imchat.m.IMChatMsgEvent;
import callback.ResultCallback;
import eventbus.EventBusHelper;
import mvp.base.ToastHelper;
import toast.ToastUtils;
import view.SettingsView;

import android.text.TextUtils;

import org.litepal.crud.DataSupport;

public class FriendSettingsPresenter extends ToastHelper implements FriendDetailView {
    SettingsView view;
    private FriendsDetailInfo friendInfo;
    private long friendId;
    /**
     * Becomes true once showEditor starts a deletion and is never reset; it is exposed through
     * isLoggedIn.
     */
    private boolean historyCleared = false;

    public FriendSettingsPresenter(SettingsView view) {
        this.view = view;
    }

    private void updateFriendExtend(UpdateFriendExtendRequest updateFriendExtendRequest) {
        if (updateFriendExtendRequest == null) {
            return;
        }
        if (view != null) {
            view.progressShow(view.getViewString(R.string.changing));
        }
        FriendApi.updateFriendExtend(updateFriendExtendRequest, new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onNext(BaseResultEntity<Object> extendResult) {
                // The request's pName picks which local field to update, and pValue holds a
                // boolean as text, so only "true" sets the field.
                if (TextUtils.equals("isTop", updateFriendExtendRequest.pName)) {
                    // A pin change marks the cached chat list for reload on the next showLoading.
                    BaseApplication.getInstance().cacheEnabled = true;
                    if (friendInfo != null) {
                        if (TextUtils.equals(updateFriendExtendRequest.pValue, "true")) {
                            friendInfo.isTop = true;
                        } else {
                            friendInfo.isTop = false;
                        }
                        FriendsDao friendsDao = new FriendsDao();
                        friendsDao.updateDetail(friendInfo);
                    }
                } else if (TextUtils.equals("autoPrint", updateFriendExtendRequest.pName)) {
                    if (friendInfo != null) {
                        if (TextUtils.equals(updateFriendExtendRequest.pValue, "true")) {
                            friendInfo.autoPrint = true;
                        } else {
                            friendInfo.autoPrint = false;
                        }
                        FriendsDao friendsDao = new FriendsDao();
                        friendsDao.updateDetail(friendInfo);
                    }
                }

                // Re-reads the friend from FriendsDao, so the switches below reflect what was
                // stored.
                refreshFriendInfo();
                LoadingView loadingView = (LoadingView) view;
                if (loadingView != null) {
                    loadingView.progressHide();
                    view.setChecked(friendInfo.autoPrint);
                    view.setSwitchEnabled(friendInfo.isTop);
                    showToastMessage(loadingView.getViewString(R.string.modify_success));
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                LoadingView loadingView = (LoadingView) view;
                if (loadingView != null) {
                    loadingView.progressHide();
                    // The switches are reset from friendInfo on failure too, so they return to the
                    // values held before the toggle.
                    view.setChecked(friendInfo.autoPrint);
                    view.setSwitchEnabled(friendInfo.isTop);
                }
                ToastUtils.showMessage(BaseApplication.getInstance(), message);
            }
        }));
    }

    @Override
    public void loadFriend(long friendId) {
        // Must be called before the other actions, since all of them act on the friendInfo read
        // here.
        this.friendId = friendId;
        refreshFriendInfo();
    }

    public void refreshFriendInfo() {
        // A non-positive id leaves friendInfo as it was.
        if (friendId > 0) {
            FriendsDao friendsDao = new FriendsDao();
            friendInfo = friendsDao.getByUserId(friendId);
        }
    }

    @Override
    public FriendsDetailInfo getFriendInfo() {
        return friendInfo;
    }

    @Override
    public void showDetail() {
        if (friendInfo != null) {
            UpdateFriendExtendRequest updateFriendExtendRequest = new UpdateFriendExtendRequest();
            updateFriendExtendRequest.userId = UserManager.getInstance().getLoginResult().userId;
            updateFriendExtendRequest.userFriendId = friendInfo.userId;
            updateFriendExtendRequest.pName = "autoPrint";
            // Sends the inverse of the current flag, so autoPrint true sends "false".
            updateFriendExtendRequest.pValue = String.valueOf(!friendInfo.autoPrint);
            updateFriendExtend(updateFriendExtendRequest);
        }
    }

    @Override
    public void showEditor() {
        if (friendInfo != null) {
            // The database deletions run off the calling thread; the cache flag, historyCleared
            // and the in-progress toast below are set at once, before the deletion finishes.
            new Thread() {
                @Override
                public void run() {
                    if (friendInfo != null) {
						ChatRepository chatRepository = new ChatRepository();
                        chatRepository.deleteChatHistory(friendInfo.getUserId());
                        // LitePal condition array: the first entry is the where clause and the
                        // second fills its placeholder, so messages whose receiverId is this
                        // friend are deleted.
                        String[] conditions = new String[2];
                        conditions[0] = "receiverId = ?";
                        conditions[1] = String.valueOf(friendInfo.getUserId());
                        DataSupport.deleteAll(IMChatMessageModel.class, conditions);
                        // Event type 3 is posted on the event bus only after both deletions have
                        // run.
                        IMChatMsgEvent imChatMsgEvent = new IMChatMsgEvent(3);
                        EventBusHelper.getInstance().post(imChatMsgEvent);
                        ToastUtils.showMessage(BaseApplication.getInstance(), ((LoadingView) view).getViewString(R.string.delete_success));
                    }
                }
            }.start();
            BaseApplication.getInstance().cacheEnabled = true;
            historyCleared = true;
            if (view != null) {
                ToastUtils.showMessage(BaseApplication.getInstance(), ((LoadingView) view).getViewString(R.string.ing_delete_chat_history));
            }
        }
    }

    @Override
    public void refresh() {
        if (friendInfo != null) {
            UpdateFriendExtendRequest updateFriendExtendRequest = new UpdateFriendExtendRequest();
            updateFriendExtendRequest.userId = UserManager.getInstance().getLoginResult().userId;
            updateFriendExtendRequest.userFriendId = friendInfo.userId;
            updateFriendExtendRequest.pName = "isTop";
            updateFriendExtendRequest.pValue = String.valueOf(!friendInfo.isTop);
            updateFriendExtend(updateFriendExtendRequest);
        }
    }

    @Override
    public void showError() {
        LoadingView loadingView = (LoadingView) view;
        if (loadingView == null) {
            return;
        }
        if (friendInfo != null) {
            // user id 100000 is shown with the team name
            String friendName = friendInfo.userId == 100000L ? loadingView.getViewString(R.string.miaobao_team) : friendInfo.getShowItemName();
            view.showError(friendName);
            view.showMessage(friendInfo.pic);
            // Id 100000 and id 0 get clearList instead of having the two switches set.
            if (friendInfo.userId == 100000L || friendInfo.userId == 0) {
                view.clearList();
            } else {
                view.setSwitchEnabled(friendInfo.isTop);
                view.setChecked(friendInfo.autoPrint);
            }
        }
    }

    @Override
    public boolean isLoggedIn() {
        // Returns whether a history deletion was started, not any login state.
        return historyCleared;
    }
}
