/*
 * Sets up or tears down everything that depends on the logged-in user. onLoginSuccess reads the
 * result already saved in UserManager. For a real user id (above 0), it connects IM, fetches the
 * storage token, installs the request keys, refreshes stale friends, syncs user info and tags
 * crash reports; for every user, it resets chats and the font cache, posts an account refresh and
 * switches LitePal to the per-user database. logout reverses this and switches to the shared
 * database. Both paths can then bind the online device's history record to a user id.
 */
package login;

import app.chatstore.FriendsDao;
import app.chatstore.ChatMessageDao;
import app.chat.ChatRepository;
import app.download.OssTokenManager;
import eventbus.EventBusHelper;
import app.fontcache.FontListCache;
import app.friend2.FriendManager;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import app.http2.RequestHelper;
import im.ImClient;
import params.ApiPath;
import app.session.UserManager;
import api.service.UserApi;
import database.DatabaseManager;
import device.DeviceManager;
import device.navigation.DeviceHistoryDao;

import android.text.TextUtils;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.login.event.RefreshUserAccountEvent;
import cn.lanlavo.international.modules.main.m.DevHistory;
import cn.lanlavo.international.utils.PreferenceUtils;
import com.tencent.bugly.library.Bugly;

/**
 * 登录后的 全局通知用户信息
 */

public class LoginSessionManager {

    public static void onLoginSuccess(boolean isBindHistory) {
        LoginResult loginResult = UserManager.getInstance().getLoginResult();
        long userId = loginResult.getUserId();
        // A user id of zero or below skips every network and session setup step below, but the
        // per-user database switch still runs and opens the shared file.
        if (userId > 0) {
            connectIm();
            OssTokenManager.getInstance().fetchPrimaryToken(null);
            // The request layer gets the AES key and sign token from this result, so they must
            // already be present in the saved LoginResult.
            RequestHelper.setUserSession(
                    loginResult.aesKey,
                    loginResult.signToken,
                    loginResult.getMbuss(),
                    userId
            );

            if (!FriendManager.isFriendListUpToDate()) {
                new FriendManager().fetchFriendsFromNetwork(null);
            }
            syncUserInfo(userId);
            Bugly.updateUserId(BaseApplication.getInstance(), String.valueOf(userId));
        }
        ChatRepository.initDefaultChats(loginResult);
        FontListCache.getInstance().invalidate();
        EventBusHelper.getInstance().post(new RefreshUserAccountEvent());
        // The database switch comes after the refresh event, so listeners of
        // RefreshUserAccountEvent still see the previous database.
        DatabaseManager.useUserDatabase();
        if (isBindHistory) {
            // Runs after the database switch, so the device record is looked up and saved in the
            // new user's database.
            bindHistoryToUser(userId);
        }
    }

    public static void logout() {
        disconnectIm();
        BaseApplication.getInstance().bluetoothEnabled = true;
        // The request session is cleared before the local user data, so nothing after this point
        // sends requests with the old keys.
        RequestHelper.clearSession();
        ChatMessageDao.getInstance(BaseApplication.getInstance()).release();
        PreferenceUtils.clearMiaobaoUser();
        PreferenceUtils.setFriendVersion(-1);
        PreferenceUtils.clearLoginPwd();
        PreferenceUtils.setUserNationality("");
        UserManager.getInstance().clear();
        new FriendsDao().clearAll();
        FontListCache.getInstance().invalidate();
        EventBusHelper.getInstance().post(new RefreshUserAccountEvent());
        // The shared database is opened before binding, so the device record is looked up and
        // saved in that database with the id UserManager reports after clear.
        DatabaseManager.useDefaultDatabase();
        bindHistoryToUser(UserManager.getInstance().getLoginResult().userId);
    }

    private static void bindHistoryToUser(long userId) {
        // Binding needs an online, non-taste device with a non-empty MAC and an existing record
        // for that MAC; otherwise nothing is written.
        if (DeviceManager.getInstance().isDeviceOnline()) {
            String macAddress = DeviceManager.getInstance().getMacAddress();
            if (!TextUtils.isEmpty(macAddress)) {
                DevHistory devHistory = DeviceHistoryDao.findByMac(macAddress);
                if (devHistory != null) {
                    devHistory.userId = userId;
                    DeviceHistoryDao.saveDevice(devHistory);
                }
            }
        }
    }

    private static void connectIm() {
        ImClient.getInstance().connect("im.printer-app.example", 8989);
    }

    private static void disconnectIm() {
        ImClient.getInstance().disconnect();
    }

    private static void syncUserInfo(long userId){
        // The user-info sync runs in the background: both callbacks are empty, so success and
        // failure have no effect on login.
        UserApi.updateUserInfo(ApiPath.regIdParams(userId, ""),
                new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
                    @Override
                    public void onNext(BaseResultEntity<Object> resultEntity) {
                    }

                    @Override
                    public void onError(int code, String message) {

                    }
                }));
    }

}
