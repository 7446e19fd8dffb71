/*
 * Loads the current user's friend chat list from ChatListDao and hands it out filtered.
 * showLoading must run before getChatFriends, because the list field stays null until a load
 * happens. The application's cacheEnabled flag gates each reload and is cleared after it, so it
 * must be set true again elsewhere, as FriendSettingsPresenter does, before the next showLoading
 * reloads.
 */
package chat.presenter;

import app.chatstore.ChatListDao;
import app.chatstore.FriendsDao;
import app.friend.FriendChatListView;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.chat.m.ChatFriendShowInfo;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import app.session.UserManager;
import view.LoadingDialogView;

import java.util.Iterator;
import java.util.List;

import android.text.TextUtils;

public class ChatFriendListPresenter implements FriendChatListView {
    private LoadingDialogView view;
    List<ChatFriendShowInfo> friendList;
    public ChatFriendListPresenter(LoadingDialogView view) {
        this.view = view;
    }

    @Override
    public void showLoading() {
        if(!BaseApplication.getInstance().cacheEnabled) {
            return;
        }
        friendList = new ChatListDao().listFriendChats(UserManager.getInstance().getLoginResult().userId);
        if(view != null) {
            view.dismissLoading();
        }
        BaseApplication.getInstance().cacheEnabled = false;
    }

    @Override
    public List<ChatFriendShowInfo> getChatFriends() {
        Iterator<ChatFriendShowInfo> it = friendList.iterator();
        while(it.hasNext()){
            ChatFriendShowInfo info = it.next();
            // Entries with userType -1, no subscription and no display name are removed from the
            // stored list itself, so later calls see it already pruned.
            if(info.userType == -1 && info.subscriptionId == 0 && TextUtils.isEmpty(info.getFriendShowItemName())) {
                it.remove();
            }
        }
        return friendList;
    }

    @Override
    public FriendsDetailInfo getFriendAt(int position) {
        FriendsDao friendsDao = new FriendsDao();
        // The position argument is passed straight through as the user id to look up.
        return friendsDao.getByUserId(position);
    }
}
