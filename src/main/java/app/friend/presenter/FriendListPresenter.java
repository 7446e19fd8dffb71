/*
 * Loads the friend list through FriendManager, either from local storage by showEmptyView or by
 * reload with progress shown. Both use one shared callback. The callback adjusts each entry's
 * pinyin, stores the sorted list for getFriends and tells the view to redraw.
 */
package app.friend.presenter;

import android.text.TextUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.utils.AppUtils;

import java.util.Collections;
import java.util.List;

import friend.view.FriendEmptyView;
import app.friend2.FriendManager;
import friend.FriendDetailView;
import mvp.base.ToastHelper;

public class FriendListPresenter extends ToastHelper implements FriendEmptyView {

    private FriendDetailView view;

    private FriendManager friendModel;
    private List<FriendsDetailInfo> friends;
    private FriendManager.FriendsCallback callback = new FriendManager.FriendsCallback() {
        @Override
        public void onFailed(int err, String msg) {
            if (view != null) {
                view.progressHide();
            }
            showToastMessage(msg);
        }

        @Override
        public void onLoaded(List<FriendsDetailInfo> eFriends) {
            if (eFriends != null) {
                for (FriendsDetailInfo info : eFriends) {
                    info.setPinyin();
                    if (!TextUtils.isEmpty(info.pinyin)) {
                        // Names whose pinyin doesn't start with an uppercase ASCII letter get a
                        // "}" prefix, which follows "Z" in ASCII. For example, "1abc" becomes
                        // "}1abc", and an empty pinyin becomes "}".
                        if (AppUtils.isUpperAsciiLetter(info.pinyin.charAt(0))) {
                        } else {
                            info.pinyin = "}" + info.pinyin;
                        }
                    } else {
                        info.pinyin = "}";
                    }
                }
                // A null list keeps the previous friends but still hides progress and redraws.
                friends = eFriends;
                if (friends != null && friends.size() > 0) {
                    Collections.sort(friends);
                }
            }
            if (view != null) {
                view.progressHide();
                view.showDetail();
            }
        }
    };

    public FriendListPresenter(FriendDetailView view) {
        this.view = view;
        this.friendModel = new FriendManager();
    }

    /**
     * 从本地取得好友列表
     */
    @Override
    public void showEmptyView() {
        if (friendModel == null) {
            return;
        }
        // Unlike reload, this path shows no progress indicator before loading.
        friendModel.loadFriendsLocal(callback);
    }

    @Override
    public List<FriendsDetailInfo> getFriends() {
        return friends;
    }

    /**
     * 重新加载好友列表
     */
    @Override
    public void reload() {
        if (view != null) {
            view.progressShow(view.getViewString(R.string.querying));
        }
        friendModel.loadFriends(callback);
    }

    @Override
    public boolean isLoadingMore() {
        // Returns FriendManager.isFriendListUpToDate rather than any loading state of this
        // presenter.
        return FriendManager.isFriendListUpToDate();
    }
}
