/*
 * OkHttp interceptor that stamps each outgoing request with JSON content headers, language, app
 * version and version code, a Base64 user agent, a request type taken from the login result, fixed
 * build flags and a device id. The device id is looked up once and kept in a static field shared
 * by all interceptor instances. The rebuilt request is passed down the chain and its response is
 * returned as is.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.utils.FileUtils;

import app.AppConfig;
import app.session.UserManager;
import app.util.AppInfo;
import app.util.Base64Util;
import app.util.DeviceInfo2;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    /**
     * Static, so every client built with a new interceptor reuses the same cached id.
     */
    private static String sDeviceId;

    @Override public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // header() replaces any Content-Type the caller set, while the following addHeader calls
        // append.
        builder.header("Content-Type", "application/json");
        builder.addHeader("Accept-Encoding", "application/json");
        // The user agent is UTF-8 encoded and then Base64 encoded; an empty result falls back to
        // "unknown".
        String userAgent = Base64Util.encode(AppConfig.getUserAgent().getBytes(StandardCharsets.UTF_8));
        Context context = BaseApplication.getInstance();
        // 设备 ID 只在首次请求时获取并缓存
        if (TextUtils.isEmpty(sDeviceId)) {
            String defaultDeviceId = FileUtils.getPdivConfigPath();
            // Only a non-empty id ends the lookup; if it comes back empty, the next request tries
            // again.
            sDeviceId = DeviceInfo2.getOrCreateDeviceId(defaultDeviceId, context, BaseApplication.getInstance().getPackageName());
        }
        String l = AppConfig.getLanguage();
        log("l: " + l);
        // requestType is "innerRequest" when the login result reports developer debug, otherwise
        // "debugRequest"; sysType is always "1".
        builder
                .addHeader("Connection", "keep-alive" )
                .addHeader("App", "SampleApp")
                .addHeader("language", l)
                .addHeader("version", AppInfo.getVersionName(context))
                .addHeader("versionCode", String.valueOf(AppInfo.getVersionCode(context)))
                .addHeader("User-Agent", TextUtils.isEmpty(userAgent) ? "unknown" : Objects.requireNonNull(userAgent))
                .addHeader("requestType", UserManager.getInstance().getLoginResult().isDeveloperDebug() ? "innerRequest" : "debugRequest")
                .addHeader("sysType", String.valueOf(1))
                .addHeader("deviceId", sDeviceId)
                ;
        builder.addHeader("build_type", "true").addHeader("build_num", "82");

        Response response = chain.proceed(builder.build());
        // Calling body() does not read the stream, so the caller still receives the response
        // unread.
        response.body();

        return response;
    }

    /**
     * Has an empty body, so the language log line prints nothing.
     */
    public static void log(String msg) {
    }

    /**
     * Platform line separator read from system properties.
     */
    public static final String lineSeparator = System.getProperty("line.separator");
}
