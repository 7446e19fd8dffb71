/*
 * Holds the SDK's static configuration and drives initialization. initializeFull records the
 * package name, app name and timestamp, loads the app id, key and secret from manifest meta-data
 * unless logging is enabled, and then requests a token. Any token outcome other than failure leads
 * to a names request, and a successful names response stores the returned list on DeviceManager.
 * Each failure clears the initialized flag and reports the message to the callback. ApiBase checks
 * this flag, and it is already set before the names request finishes.
 */
package client;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.lanlavo.sdk.api.entity.base.BaseRespEntity;
import com.lanlavo.sdk.api.entity.model.m.NamesResponse;
import com.lanlavo.sdk.api.entity.model.m.TokenResponse;

import java.util.List;

import bluetooth.DeviceManager;
import http.ResponseCallback;
import init.InitCallback;
import api.NamesService;
import service.TokenService;
import app.util2.EnvironmentCheck;
import app.util2.LibraryLoader;

/**
 * <pre>
 *     @desc: 配置类
 * </pre>
 */
public class SdkConfig {

    /**
     * The tag is whatever LibraryLoader.buildTag returns, so loading happens during class init.
     */
    private static final String tag = LibraryLoader.buildTag(SdkConfig.class);

    /**
     * appId, appKey, appSecret and packageName start as empty strings, while appName stays null
     * until initialization sets it.
     */
    private static String appId = "";
    private static String appKey = "";
    private static String appSecret = "";
    private static String packageName = "";
    private static String appName;
    private static long timestamp;
    private static boolean initialized;

    /**
     * Sets the flag and passes status 4 to DeviceManager.loadSearchNames; markReadyCode9 does the
     * same with 9. This class does not interpret either value.
     */
    private static void markReadyCode4() {
        setInitialized(true);
        saveStatus(4);
    }

    private static void markReadyCode9() {
        setInitialized(true);
        saveStatus(9);
    }

    private static void loadAppIdMeta(Context ctx) {
        setAppId(readMetaData(ctx, "LANLAVO_AppId"));
    }

    public static String getAppId() {
        return appId;
    }

    private static void notifySuccess(InitCallback callback) {
        setInitialized(true);
        if (callback != null) {
            callback.onResult(true, "ok");
        }
    }

    /**
     * Success and no-authorization both continue to fetchNames; only failure ends the sequence
     * through notifyFailure.
     */
    private static void fetchToken(final InitCallback callback) {
        TokenService.requestToken(new ResponseCallback<TokenResponse>() {

            @Override
            public void onSuccess(BaseRespEntity<TokenResponse> data) {
                Log.i(tag, "Server Success");

                if (data != null && data.data != null) {
                    TokenResponse info = data.data;
                }

                fetchNames(callback);
            }

            @Override
            public void onNoAuthorizationRequired() {
                Log.i(tag, "Server onNoAuthorizationRequired");

                fetchNames(callback);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                Log.i(tag, "Server Failed");

                Log.e(tag, "code: " + errorCode + ", msg: " + message);
                notifyFailure(callback, errorCode, message);
            }
        });
    }

    private static void fetchNames(final InitCallback callback) {
        // The flag is set before the names request, so API calls already pass the gate while that
        // request is in flight.
        markReadyCode4();

        NamesService.requestNames(new ResponseCallback<NamesResponse>() {
            @Override
            public void onSuccess(BaseRespEntity<NamesResponse> data) {
                // The callback is notified only when both the response and its data are present.
                if (data != null && data.data != null) {
                    NamesResponse names = data.data;

                    saveNameList(names.getList());
                    notifySuccess(callback);
                }
            }

            @Override
            public void onNoAuthorizationRequired() {
                // When no authorization is required, status 9 is passed after the earlier 4, and
                // success is reported without a name list.
                markReadyCode9();
                notifySuccess(callback);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                Log.e(tag, "msg: " + message + ", code: " + errorCode);
                notifyFailure(callback, errorCode, message);
            }
        });
    }

    private static void saveNameList(List<String> list) {
        DeviceManager.getInstance().setSearchNames(list);
    }

    private static void saveStatus(int value) {
        DeviceManager.getInstance().loadSearchNames(value);
    }

    static boolean isInitialized() {
        return initialized;
    }

    /**
     * When logging is enabled, the three credentials are not read and keep their previous values.
     */
    private static void loadMetaInfo(Context ctx) {
        if (!EnvironmentCheck.isLoggingEnabled()) {
            loadAppId(ctx);
            loadAppKey(ctx);
            loadAppSecret(ctx);
        }
    }

    /**
     * Passes an empty app name and a zero timestamp.
     */
    static void initializeDefault(@NonNull Context ctx, InitCallback callback) {

        final String DEFAULT_APPNAME = "";
        final long DEFAULT_TIMESTAMP = 0;
        initializeFull(ctx, DEFAULT_APPNAME, DEFAULT_TIMESTAMP, callback);
    }

    static void initializeFull(@NonNull Context ctx, String appName, long timestamp,
                               InitCallback callback) {
        // The package name has to be set first, because readMetaData looks up application info by
        // this stored name rather than by the context's.
        setPackageName(ctx.getPackageName());
        setAppName(appName);
        setTimestamp(timestamp);
        loadMetaInfo(ctx);
        fetchToken(callback);
    }

    private static void loadAppSecretMeta(Context ctx) {
        setAppSecret(readMetaData(ctx, "LANLAVO_AppSecret"));
    }

    private static void setAppSecret(String appSecret) {
        SdkConfig.appSecret = appSecret;
    }

    private static void loadAppId(Context ctx) {
        loadAppIdMeta(ctx);
    }

    /**
     * The callback receives only false and the message; the error code is logged by the callers.
     */
    private static void notifyFailure(InitCallback callback, int errorCode, String message) {
        setInitialized(false);
        if (callback != null) {
            callback.onResult(false, message);
        }
    }

    public static long getTimestamp() {
        return timestamp;
    }

    public static void setTimestamp(long timestamp) {
        SdkConfig.timestamp = timestamp;
    }

    public static String getAppName() {
        return appName;
    }

    public static void setAppName(String appName) {
        SdkConfig.appName = appName;
    }

    private static void setAppKey(String appKey) {
        SdkConfig.appKey = appKey;
    }

    /**
     * String.valueOf turns a missing key's null into the text "null". A missing package or an
     * absent meta-data bundle is caught instead, logs a hint and gives an empty string.
     */
    private static String readMetaData(Context ctx, String keyName) {
        try {
            PackageManager mgr = ctx.getApplicationContext().getPackageManager();
            int flags = PackageManager.GET_META_DATA;
            return String.valueOf(mgr.getApplicationInfo(
                    packageName, flags).metaData.get(keyName));
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            Log.e(tag, "Do you have correct <meta> tag [" + keyName + "] in AndroidManifest?");
            return "";
        }
    }

    public static String getAppKey() {
        return appKey;
    }

    private static void loadAppSecret(Context ctx) {
        loadAppSecretMeta(ctx);
    }

    public static String getAppSecret() {
        return appSecret;
    }

    private static void setPackageName(String packageName) {
        SdkConfig.packageName = packageName;
    }

    public static String getPackageName() {
        return packageName;
    }

    /**
     * Both the success and the failure paths write this flag, so a later failed initialization
     * turns the gate off again.
     */
    private static void setInitialized(boolean initialized) {
        SdkConfig.initialized = initialized;
    }

    private static void setAppId(String appId) {
        SdkConfig.appId = appId;
    }

    private static void loadAppKey(Context ctx) {
        loadAppKeyMeta(ctx);
    }

    private static void loadAppKeyMeta(Context ctx) {
        setAppKey(readMetaData(ctx, "LANLAVO_AppKey"));
    }
}
