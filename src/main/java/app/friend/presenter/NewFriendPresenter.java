/*
 * Manages the logged-in user's incoming friend-request notices. clearNewFriends reloads the list
 * from NewFriendDao and asks the view to sync. setFilterType and both accept callbacks also reach
 * clearNewFriends, and getNewFriends returns the stored list, so that list must be loaded first.
 * Accepting marks the notice type 1002; on success it also adds a local friend row if none exists,
 * upserts a chat-list entry and sets the application's cacheEnabled flag. The handled flag is
 * shared between the callbacks and isEmpty.
 */
package app.friend.presenter;

import app.chatstore.ChatListDao;
import app.chatstore.FriendsDao;
import app.chatstore.NewFriendDao;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import app.session.UserManager;
import api.service.FriendApi;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.chat.m.ChatLogTable;
import cn.lanlavo.international.modules.friend.m.AgreeAddFriendRequest;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.modules.friend.m.MyNewFriendInfo;
import cn.lanlavo.international.utils.ListSorter;
import friend.FriendSyncView;
import friend.view.NewFriendView;
import mvp.base.ToastHelper;

import java.util.List;

public class NewFriendPresenter extends ToastHelper implements NewFriendView {
    public FriendSyncView view;
    private List<MyNewFriendInfo> newFriends;
    /**
     * Set true after an accept succeeds or fails with code -1; nothing resets it.
     */
    private boolean handled = false;

    public NewFriendPresenter(FriendSyncView view) {
        this.view = view;
    }

    @Override
    public boolean isEmpty() {
        // Reports the handled flag, not whether the list is empty.
        return handled;
    }

    @Override
    public void clearNewFriends() {
        // Replaces the list with every notice addressed to the current user; nothing is cleared
        // despite the name.
        newFriends = new NewFriendDao().listByToUser(UserManager.getInstance().getLoginResult().userId);
        if (view != null) view.syncFriends();
    }

    @Override
    public void setFilterType(int noticeId) {
        // Deletes first, then reloads, so the synced view no longer includes the removed notice.
        new NewFriendDao().deleteById(noticeId);
        clearNewFriends();
    }

    @Override
    public List<MyNewFriendInfo> getNewFriends() {
        ListSorter sorter = new ListSorter();
        // Passes the method name getTimeStamp and true to ListSorter, then returns the same list
        // object held in the field.
        sorter.sortByMethod(newFriends, "getTimeStamp", true);
        return newFriends;
    }

    @Override
    public void acceptFriend(final MyNewFriendInfo friend) {
        // A null notice or a sender id of zero or below is refused with a toast before any
        // request.
        if (friend == null || friend.fromUserId <= 0) {
            showToastMessage(BaseApplication.getInstance().getResources().getString(R.string.client_data_error));
            return;
        }
        if (view != null) view.progressShow(view.getViewString(R.string.ing_agree));
        AgreeAddFriendRequest request = new AgreeAddFriendRequest();
        // Roles flip for the reply: the current user becomes the sender and the original requester
        // the receiver.
        request.fromUserId = UserManager.getInstance().getLoginResult().userId;
        request.toUserId = friend.fromUserId;
        request.content = "";
        request.friendRemark = "";
        request.messageId = friend.messageId;
        FriendApi.acceptFriend(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {

            @Override
            public void onError(int code, String msg) {
                // code -1: the request is still marked as agreed
                if (code == -1) {
                    // This only marks the notice as handled; no local friend row or chat entry is
                    // created on this path.
                    handled = true;
                    friend.type = 1002;
                    new NewFriendDao().updateType(friend);
                }
                // The list is reloaded only while a view is attached.
                if (view != null) {
                    view.progressHide();
                    clearNewFriends();
                }
                showToastMessage(msg);
            }

            @Override
            public void onNext(BaseResultEntity<Object> baseResultEntity) {
                handled = true;
                if (friend != null) {
                    friend.type = 1002;
                    new NewFriendDao().updateType(friend);
                    FriendsDao friendsDao = new FriendsDao();
                    FriendsDetailInfo existInfo = friendsDao.getByUserId(friend.fromUserId);
                    // A missing row or one whose userId is 0 counts as "not yet a friend", so an
                    // existing friend is not saved twice.
                    if (existInfo == null || existInfo.userId == 0) {
                        FriendsDetailInfo addInfo = new FriendsDetailInfo();
                        addInfo.autoPrint = true;
                        // friendId holds the current user, while userId holds the requester being
                        // added.
                        addInfo.friendId = UserManager.getInstance().getLoginResult().userId;
                        addInfo.userId = friend.fromUserId;
                        addInfo.nickName = friend.fromUserNickName;
                        addInfo.pic = friend.fromUserPic;
                        friendsDao.save(addInfo);
                    }
                    ChatLogTable chatLogTable = new ChatLogTable();
                    chatLogTable.fromUserId = friend.fromUserId;
                    chatLogTable.toUserId = friend.toUserId;
                    // The chat time is stored in seconds, not milliseconds.
                    chatLogTable.chatTime = System.currentTimeMillis()/1000;
                    new ChatListDao().upsertChat(chatLogTable, 0);
                    BaseApplication.getInstance().cacheEnabled = true;
                }
                if (view != null) {
                    view.progressHide();
                    clearNewFriends();
                }
                showToastMessage(baseResultEntity.result);
            }
        }));
    }
}
