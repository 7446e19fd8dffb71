/*
 * Sends JSON POST requests to an API and delivers decoded results to a ResponseCallback. request
 * first checks for a restricted environment. If the stored access token is missing or past half
 * its lifetime, it fetches a new one before sending. postRequest encodes the parameters, adds the
 * common headers, logs them and enqueues the call on OkHttp. The response handler decodes the body
 * using the callback's generic type, stores the token after a successful token call and maps each
 * failure to a code. baseUrl and httpClient are static and are reset on every getInstance call, so
 * getInstance must run before any request.
 */
package network;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lanlavo.sdk.api.entity.base.BaseRespEntity;
import com.lanlavo.sdk.api.entity.model.m.TokenRequest;
import com.lanlavo.sdk.api.entity.model.m.TokenResponse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import util.AppLog;
import util.EnvironmentCheck;
import app.util2.LibraryLoader;
import util.RequestCodec;
import util.TimeUtil;

import client.SdkConfig;

import http.ResponseCallback;

public class ApiClient {
    private static final String logTag = LibraryLoader.buildTag(ApiClient.class);

    /**
     * Only selects the staging or production default URL, and only when getInstance is next
     * called.
     */
    private static boolean debugMode = false;

    /**
     * Replaced by a new client on every getInstance call; stays null until the first call.
     */
    private static OkHttpClient httpClient = null;
    private static ApiClient instance;

    /**
     * Written on OkHttp's callback thread after a successful token response. Read when building
     * headers and when checking expiry.
     */
    private TokenResponse tokenResponse;

    private ApiClient() {
    }

    /**
     * postRequest concatenates the path onto this value, so it must be set by getInstance before
     * any request is made.
     */
    public static String baseUrl;

    /**
     * Returns the first type argument of the object's generic superclass, or null.
     */
    public static Type resolveGenericType(Object object) {
        if (object == null) {
            return null;
        }

        // Works only when the object's class extends a parameterized superclass. An anonymous new
        // Foo<TokenResponse>() {...} yields TokenResponse; a superclass without type arguments
        // makes this cast throw.
        ParameterizedType parameterizedType = (ParameterizedType) object.getClass().getGenericSuperclass();

        if (parameterizedType == null) {
            return null;
        }

        Type[] types = parameterizedType.getActualTypeArguments();

        try {
            if (types.length > 0) {
                return types[0];
            }
        } catch (Exception e) {
            Log.e(logTag, "getParameterizedTypeClass error");
        }
        return null;
    }

    /**
     * The same headers go on every request. The access token falls back to a fixed literal until a
     * token response has been stored.
     */
    private Request.Builder addCommonHeaders(Request.Builder builder) {
        builder.addHeader("timeStamp", String.valueOf(TimeUtil.now()));
        builder.addHeader("deviceId", SdkConfig.getDeviceId());
        builder.addHeader("appID", SdkConfig.getAppId());
        builder.addHeader("appKey", SdkConfig.getAppKey());
        builder.addHeader("accessToken", getAccessToken());
        builder.addHeader("appType", String.valueOf(1));
        builder.addHeader("packageName", SdkConfig.getPackageName());
        builder.addHeader("appVersion", "1.7.20");
        builder.addHeader("UID", String.valueOf(SdkConfig.getUid()));
        return builder;
    }

    public static void setDebugMode(boolean debugMode) {
        ApiClient.debugMode = debugMode;
    }

    private String getAccessToken() {
        if (tokenResponse != null) {
            return tokenResponse.getAccessToken();
        } else {
            return "ACCESS_TOKEN";
        }
    }

    private void postRequest(final String path, Object params, final ResponseCallback<?> callback) {

        // Only the first element of the encoded result is sent, and it becomes the body.
        String[] encryptParams = RequestCodec.encode(params);

        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encryptParams[0]);
        Request.Builder builder = addCommonHeaders(new Request.Builder());

        // The full URL is baseUrl plus path, for example baseUrl followed by "/api/oauth/token".
        final Request request = builder.url(baseUrl.concat(path))
                .post(requestBody)
                .build();

        Headers headers = request.headers();
        AppLog.print("----------------- " + path + " -----------------");
        for (int i = 0; i < headers.size(); i++) {
            String headerName = headers.name(i);
            // Credentials are not written to the log
            String headerValue = "accessToken".equals(headerName) || "appKey".equals(headerName) ? "***" : headers.value(i);
            AppLog.log(path, "HEADERS", headerName + ": " + headerValue);
        }

        AppLog.log(path, "REQUEST", "host: " + baseUrl);
        AppLog.log(path, "REQUEST", "method: " + path);
        AppLog.log(path, "REQUEST", "params: " + encryptParams[0]);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLog.log(path,"ERRMESG", "errormsg: " + e.getMessage());
                if (callback != null) {
                    String errorMsg = e.getMessage();
                    if (errorMsg == null) {
                        errorMsg = "ERROR";
                    }

                    // Keeps only the text after the last colon, so "host: No address" becomes "No
                    // address". With no colon, index is -1 and the whole message is kept.
                    int index = errorMsg.lastIndexOf(":");

                    // Code -97 marks transport failures, as distinct from the server codes below.
                    callback.onFailure(-97, "Server error: " + errorMsg.substring(index + 1).trim());
                }

                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Dispatcher threads are reused, so a looper may already exist
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                // Failure codes in this handler: HTTP status for non-200 replies, -99 for a
                // missing body, -98 for an empty or undecodable body, and the server's errNo
                // otherwise.
                if (response != null) {
                    if (response.code() == 200) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            // The body can be read only once, so the string is kept for logging
                            // and decoding.
                            String responseStr = body.string();
                            if (!TextUtils.isEmpty(responseStr)) {
                                AppLog.log(path,"RESPONSE", "code: " + response.code());
                                AppLog.log(path,"RESPONSE", "resp: " + responseStr);
                                // The decode target comes from the callback's type argument; with
                                // a null callback the type is null.
                                BaseRespEntity entity = (BaseRespEntity) RequestCodec.decode(responseStr, ApiClient.resolveGenericType(callback));
                                if (entity != null) {
                                    if (entity.errNo == 0) {
                                        // The token is stored before the callback runs. That lets
                                        // the chained request in request() send the new token in
                                        // its header.
                                        if (TextUtils.equals(path, "/api/oauth/token")) {
                                            tokenResponse = (TokenResponse) entity.data;
                                        }

                                        if (callback != null) {
                                            callback.onSuccess(entity);
                                        }
                                    } else {
                                        if (callback != null) {
                                            AppLog.log(path,"ERRMESG", "errcode: " + entity.errNo + ", errstr: " + entity.errstr);
                                            callback.onFailure(entity.errNo, entity.errstr);
                                        }
                                    }
                                } else {
                                    if (callback != null) {
                                        AppLog.log(path,"ERRMESG", "errcode: -98, errstr: EMPTY_RESP");
                                        callback.onFailure(-98, "Server error");
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    AppLog.log(path,"ERRMESG", "errcode: -98, errstr: EMPTY_RESP");
                                    callback.onFailure(-98, "Server error");
                                }
                            }
                        } else {
                            if (callback != null) {
                                AppLog.log(path,"ERRMESG", "errcode: -99, errstr: EMPTY_BODY");
                                callback.onFailure(-99, "Http error");
                            }
                        }
                    } else {
                        if (callback != null) {
                            AppLog.log(path,"ERRMESG", "errcode: " + response.code() + ", errstr: " + response.message());
                            callback.onFailure(response.code(), "Http error: " + response.message());
                        }
                    }
                }
                // Cancels the finished call once handling is done, whatever the outcome.
                call.cancel();
            }
        });
    }

    /**
     * Synchronized so concurrent first calls create one instance. Each call still recomputes
     * baseUrl from ServerSettings and builds a new OkHttpClient for later requests.
     */
    public static synchronized ApiClient getInstance() {
        if (debugMode) {
            baseUrl = app.ServerSettings.address("lanlavo.device.api.url", "https://api-staging.example");
        } else {
            baseUrl = app.ServerSettings.address("lanlavo.device.api.url", "https://api.example");
        }

        if (instance == null) {
            instance = new ApiClient();
        }

        httpClient = new OkHttpClient();

        return instance;
    }

    public void request(final String path, final Object data, final ResponseCallback<?> callback) {

        // In a restricted environment nothing is sent and only onRestricted is called.
        if (EnvironmentCheck.isRestricted()) {
            if (callback != null) {
                callback.onRestricted();
            }
            return;
        }

        if (TextUtils.equals(path, "/api/oauth/token")) {
            // Token requests always send a fresh TokenRequest; the caller's data is ignored.
            postRequest("/api/oauth/token", new TokenRequest(), callback);
        } else {
            if (isTokenExpired()) {
                // Fetches a token first, then sends the original request from the success
                // callback. Any token failure reaches the caller as -3, and the server's own code
                // is dropped.
                postRequest("/api/oauth/token", new TokenRequest(), new ResponseCallback<TokenResponse>() {

                    @Override
                    public void onSuccess(BaseRespEntity<TokenResponse> response) {
                        postRequest(path, data, callback);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onFailure(-3, "Get token failed");
                        }
                    }
                });
            } else {
                postRequest(path, data, callback);
            }
        }
    }

    /**
     * Treats any missing or zero token field as expired.
     */
    public boolean isTokenExpired() {
        if (tokenResponse == null) return true;
        if (tokenResponse.getTimeStamp() == 0) return true;
        if (tokenResponse.getExpiresIn() <= 0) return true;
        if (tokenResponse.getAccessToken() == null) return true;

        long now = TimeUtil.now();
        long timestamp = tokenResponse.getTimeStamp();
        long duration = tokenResponse.getExpiresIn();

        // Refreshes once half the lifetime has passed. With timeStamp 1000 and expiresIn 600, now
        // 1300 gives 300, not above 300, so the token is still valid; now 1301 makes it expired.
        return (now - timestamp) > (duration / 2);
    }
}
