/*
 * Static handlers that each read one piece of current state and answer the page through its
 * NativeCallback. Package information, the login session, the stored printer history and the
 * network type are read afresh on every call, so answers follow sign-in and printer changes. A
 * handler answers with a model or map through success, or with an error through respond. The class
 * itself keeps no state between calls.
 */
package action;

import android.content.Context;
import android.os.Build;

import com.lanlavo.libhybrid.common.model.response.WebAppModel;
import com.lanlavo.libhybrid.common.model.response.WebDeviceInfoModel;

import java.util.HashMap;
import java.util.Map;

import app.session.UserManager;
import app.util.AppInfo;
import app.util.NetworkUtils;
import bridge.NativeCallback;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.utils.AppUtils;
import device.DeviceManager;
import cn.lanlavo.international.lib_printer.device.m.BluetoothDevHistory;

/**
 * Answers a page's questions about the app, the signed-in user, the printer and the network.
 */
public class InfoAction {

    /**
     * Every field comes from the callback's Context: package name, version name and code, channel,
     * and the UI language taken from the current resources.
     */
    public static void getApp(NativeCallback callback) {
        Context context = callback.getContext();
        WebAppModel model = new WebAppModel();
        model.setName(AppInfo.getPackageName(context));
        model.setVersion(AppInfo.getVersionName(context));
        model.setVersionCode(AppInfo.getVersionCode(context));
        model.setChannel(AppInfo.getChannelName(context));
        model.setLang(AppUtils.getLanguage(context.getResources()));
        callback.success(model);
    }

    /**
     * The signed-in user's token, which the page sends with its own requests; empty when signed out.
     */
    public static void getAuthCode(NativeCallback callback) {
        LoginResult login = UserManager.getInstance().getLoginResult();
        Map<String, Object> data = new HashMap<>();
        // A signed-out user gets a successful answer with token "", not the error that getUser
        // gives.
        data.put("token", login == null ? "" : login.token);
        callback.success(data);
    }

    public static void getDevice(NativeCallback callback) {
        WebDeviceInfoModel model = new WebDeviceInfoModel();
        model.setSystem("Android " + Build.VERSION.RELEASE);
        model.setModel(Build.MODEL);
        // Device type and serial come from the stored printer history. With no history they stay
        // unset in the model, while the system and phone model are still sent.
        BluetoothDevHistory device = DeviceManager.getInstance().getDevHistory();
        if (device != null) {
            model.setDeviceType(device.getDevType());
            model.setDeviceSN(device.getDevSN());
        }
        callback.success(model);
    }

    public static void getUser(NativeCallback callback) {
        LoginResult login = UserManager.getInstance().getLoginResult();
        if (login == null) {
            // Unlike getAuthCode, the signed-out case answers as a failure with no data, and the
            // method returns before building the map.
            callback.respond(null, "not logged in", false);
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("userId", login.userId);
        data.put("userName", login.userName);
        data.put("nickName", login.nickName);
        callback.success(data);
    }

    /**
     * type 0: no connection, 1: Wi-Fi or ethernet, higher values the mobile network generation.
     */
    public static void getNetwork(NativeCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", NetworkUtils.getNetworkType(callback.getContext()));
        callback.success(data);
    }
}
