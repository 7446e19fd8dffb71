/*
 * Sends one POST and sorts the reply into a single BaseRequest outcome. request signs the params
 * and sends them on the IO scheduler. The String reply is then checked on the main thread in two
 * layers. The outer ResponseStatusModel must report success and carry data. That data is decrypted
 * and parsed into BaseResultEntity<T>, whose code must also be success. Each layer that fails ends
 * in onFailure or onError, and only a fully valid reply reaches onSuccess.
 */
package netlib;

import android.text.TextUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.reflect.TypeToken;

import app.label.crypto.ResponseDecryptor;
import app.network.ApiSigner;
import app.network.RetrofitClient;
import app.session.UserManager;
import cn.lanlavo.international.http.IBaseService;
import cn.lanlavo.international.http.ResponseStatusModel;
import cn.lanlavo.international.modules.base.model.BaseHttpResult;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.utils.JsonUtils;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The request layer under RequestHelper: posts the params to the server under the given path,
 * signed like every other call, and hands the reply's content to the BaseRequest (onSuccess), or
 * its code and message (onFailure / onError).
 */
public class LanguageSetter {

    /**
     * The static fields are shared by the whole process. setCallback and setUserSession overwrite
     * them, and clearSession resets the session values to null and 0.
     */
    private static ApiCallback callback;
    private static String aesKey;
    private static String signKey;
    private static String mbuss;
    private static long userId;

    public static void setCallback(ApiCallback apiCallback) {
        callback = apiCallback;
    }

    public static void setUserSession(String key, String skey, String mbussValue, long uid) {
        aesKey = key;
        signKey = skey;
        mbuss = mbussValue;
        userId = uid;
    }

    public static void clearSession() {
        aesKey = null;
        signKey = null;
        mbuss = null;
        userId = 0;
    }

    public static <T> Subscription request(String path, Object params, final BaseRequest<T> request) {
        // The user id is read from UserManager at call time. The same uid signs the params and
        // later decrypts the reply, so both steps use the same user.
        final long uid = UserManager.getInstance().getLoginResult().userId;
        // The signer returns three strings. Index 1 becomes the JSON body, and indexes 0 and 2 go
        // to doPostRow with the uid.
        String[] rows = ApiSigner.buildSignedParams(params, path, uid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), rows[1]);
        // The type is resolved before subscribing, so every reply of this call is parsed as the
        // same BaseResultEntity<T>.
        final Type type = resultType(request);
        // The work runs on Schedulers.io and the callbacks on the main thread. The returned
        // Subscription lets the caller unsubscribe, and after that no callback is delivered.
        return RetrofitClient.getInstance().create(IBaseService.class).doPostRow(uid, rows[0], rows[2], body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport and stream errors all map to CODE_ERROR_UNKNOWN with the
                        // exception's message, which can be null.
                        request.onError(BaseHttpResult.CODE_ERROR_UNKNOWN, e.getMessage());
                    }

                    @Override
                    public void onNext(String response) {
                        ResponseStatusModel status = JsonUtils.fromJson2(response, ResponseStatusModel.class);
                        if (status == null) {
                            request.onError(BaseHttpResult.CODE_ERROR_UNKNOWN, "Response parse error");
                            return;
                        }
                        // A non-success outer status passes the server's own status, info and raw
                        // data to onFailure unchanged.
                        if (status.status != ResponseStatusModel.STATUS_SUCCESS) {
                            request.onFailure(status.status, status.info, status.data);
                            return;
                        }
                        // A success status with empty data reports CODE_ERROR_CONTENT_NULL, with
                        // empty data.
                        if (TextUtils.isEmpty(status.data)) {
                            request.onFailure(BaseHttpResult.CODE_ERROR_CONTENT_NULL, "Data can not be null", "");
                            return;
                        }
                        String json = ResponseDecryptor.decrypt(status.data, uid);
                        // A reply that does not parse gives null here, and the raw decrypted JSON
                        // is passed on with the failure.
                        BaseResultEntity<T> result = JsonUtils.fromJsonType(json, type);
                        if (result == null) {
                            request.onFailure(BaseHttpResult.CODE_ERROR_CONTENT_NULL, "Content can not be null", json);
                            return;
                        }
                        // The inner code is checked separately from the outer status, so a reply
                        // can pass the outer check and still fail here.
                        if (result.code != BaseHttpResult.CODE_SUCCESS) {
                            request.onFailure(result.code, result.result, json);
                            return;
                        }
                        request.onSuccess(result.content, result.result);
                    }
                });
    }

    /**
     * BaseResultEntity of the type argument the request's class gives BaseRequest (or its
     * subclass), e.g. TrackedRequest&lt;GetRemindPapersResult&gt;.
     */
    private static Type resultType(BaseRequest<?> request) {
        Type content = Object.class;
        // Only the direct superclass is inspected. For new BaseRequest<Foo>() {} or a class
        // extending TrackedRequest<Foo>, that gives Foo.
        Type superclass = request.getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            // When the superclass has no type arguments, content stays Object and the reply parses
            // without a concrete content type.
            content = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return TypeToken.getParameterized(BaseResultEntity.class, content).getType();
    }
}
