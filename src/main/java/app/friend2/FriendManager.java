/*
 * Loads the logged-in user's friend list, either from the local friends table or from the server,
 * and hands it to a FriendsCallback on the main thread. loadFriends runs on the application's
 * executor. When offline, or when the stored friend version is at least the version in the login
 * result, it reads the local table; otherwise it fetches from the network. A successful fetch
 * replaces the whole local table, stores the server's version, sets the application's cacheEnabled
 * flag and posts a GetMsgEvent. Callbacks are optional, and a null callback only skips delivery.
 */
package app.friend2;

import app.chatstore.FriendsDao;
import app.http.ResponseSubscriber;
import app.session.UserManager;
import app.util.NetworkUtils;

import android.os.Looper;

import api.service.FriendApi;

import callback.ResultCallback;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.GetMsgEvent;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.modules.friend.m.GetAllMyFriendsRequest;
import cn.lanlavo.international.modules.friend.m.GetAllMyFriendsResponse;
import cn.lanlavo.international.utils.PreferenceUtils;
import eventbus.EventBusHelper;

import handler.TaskHandler;

import java.util.ArrayList;
import java.util.List;

public class FriendManager {
    /**
     * Every invocation made in this file is posted through a TaskHandler on the main looper, so
     * implementations run on the UI thread.
     */
    public static interface FriendsCallback {
        public void onFailed(int errorcode, String msg);

        public void onLoaded(List<FriendsDetailInfo> friendsDetailInfos);
    }

    /**
     * Example: stored version 5 and login version 5 gives true, so the local table is used; stored
     * 4 against login 5 gives false and forces a fetch.
     */
    public static boolean isFriendListUpToDate() {
        long friendVersion = PreferenceUtils.getFriendVersion();
        return friendVersion >= UserManager.getInstance().getLoginResult().friendVerssion;
    }

    /**
     * Returns at once, and the callback fires later. The network check here runs again inside
     * fetchFriendsFromNetwork.
     */
    public void loadFriends(final FriendsCallback callback) {
        BaseApplication.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // Offline, the local table is used even if it is older than the login version.
                if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                    loadFriendsLocal(callback);
                    return;
                }
                if (isFriendListUpToDate()) {
                    loadFriendsLocal(callback);
                } else {
                    fetchFriendsFromNetwork(callback);
                }
            }
        });
    }

    /**
     * The query runs on the calling thread, which is the executor thread when reached from
     * loadFriends. Rows are matched on friendId equal to the current user id, the value the
     * network fetch stamps on each entry.
     */
    public void loadFriendsLocal(final FriendsCallback callback) {
        List<FriendsDetailInfo> friendsDetailInfos;
        friendsDetailInfos = new FriendsDao().queryByFriendId(UserManager.getInstance().getLoginResult().userId);
        if (callback != null) {
            final List<FriendsDetailInfo> finalResult = friendsDetailInfos;
            new TaskHandler(Looper.getMainLooper()).execute(new Runnable() {
                @Override
                public void run() {
                    callback.onLoaded(finalResult);
                }
            });
        }
    }

    /**
     * Returns false without touching the callback when offline. True only means the request was
     * issued, not that it succeeded.
     */
    public boolean fetchFriendsFromNetwork(final FriendsCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            return false;
        }

        GetAllMyFriendsRequest getAllMyFriendsRequest = new GetAllMyFriendsRequest();
        getAllMyFriendsRequest.userId = UserManager.getInstance().getLoginResult().userId;
        FriendApi.getAllFriends(getAllMyFriendsRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<GetAllMyFriendsResponse>>() {
            @Override
            public void onNext(final BaseResultEntity<GetAllMyFriendsResponse> response) {
                if (response != null) {
                    final List<FriendsDetailInfo> friendsDetailInfos = new ArrayList<>();
                    if (response.content != null) {
                        if (response.content.users != null && response.content.users.size() > 0) {
                            long userId = UserManager.getInstance().getLoginResult().userId;
                            for (FriendsDetailInfo friendsDetailInfo : response.content.users) {
                                // Stamps each friend with the owner's user id so loadFriendsLocal
                                // can find the rows again.
                                friendsDetailInfo.friendId = userId;
                                friendsDetailInfos.add(friendsDetailInfo);
                            }
                        }
                        // Clearing before saving makes the table a copy of the server list, so an
                        // empty user list empties the table. This only happens when content is
                        // present.
                        new FriendsDao().clearAll();
                        new FriendsDao().saveAll(friendsDetailInfos);
                        // Saving the server version makes isFriendListUpToDate true on the next
                        // load, until the login version moves ahead.
                        PreferenceUtils.setFriendVersion(response.content.friendVerssion);
                    }
                    if (callback != null) {
                        new TaskHandler(Looper.getMainLooper()).execute(new Runnable() {
                            @Override
                            public void run() {
                                // Passes the list built above, which is empty when the server
                                // sent no users or no content.
                                callback.onLoaded(friendsDetailInfos);
                            }
                        });
                    }
                    // Runs for every non-null response, including one whose content was null.
                    BaseApplication.getInstance().cacheEnabled = true;
                    EventBusHelper.getDefault().post(new GetMsgEvent());
                } else {
                    // A null response is reported as a failure with code 0 and the network_error
                    // text.
                    if (callback != null) {
                        new TaskHandler(Looper.getMainLooper()).execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(0, BaseApplication.getInstance().getResources().getString(R.string.network_error));
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(final int i, final String err) {
                if (callback != null) {
                    new TaskHandler(Looper.getMainLooper()).execute(new Runnable() {
                        @Override
                        public void run() {
                            // The server's code and message are passed on unchanged.
                            callback.onFailed(i, err);
                        }
                    });
                }
            }
        }));
        return true;
    }
}
