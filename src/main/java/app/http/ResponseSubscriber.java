/*
 * Turns a raw string reply into one callback outcome in a fixed order. It parses the status
 * envelope, rejects non-success statuses and requires a data field. It then decrypts that field,
 * parses it into the callback's T and checks the code inside T. Every failure goes through fail,
 * which does nothing when the callback is null. A reply ends in at most one onNext or onError,
 * except that a success without data under canOKEmpty ends in neither. onCompleted does nothing.
 */
package app.http;

import android.text.TextUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.http.ResponseStatusModel;
import cn.lanlavo.international.modules.base.model.BaseHttpResult;
import cn.lanlavo.international.modules.login.v.LoginActivity;
import cn.lanlavo.international.utils.AppStrings;
import cn.lanlavo.international.utils.JsonUtils;

import app.label.crypto.ResponseDecryptor;
import app.session.UserManager;
import app.util.NetworkUtils;
import callback.ResultCallback;
import login.manager.LoginManager2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Subscriber;

/**
 * Subscribes to the raw reply of a gateway call (RetrofitClient.post2) and hands the outcome to a
 * ResultCallback. The reply is read in the same stages as JsonResponseSubscriber: status envelope,
 * decrypt of its data field, then the result type T that the callback declares
 * (new ResultCallback&lt;BaseResultEntity&lt;X&gt;&gt;() {...}). Code 1 goes to onNext; every other
 * outcome goes to onError with a code (negative for local failures) and a message.
 */
public class ResponseSubscriber<T> extends Subscriber<String> {

    private final ResultCallback<T> callback;
    /**
     * The result type is read from the callback's generic superclass. It stays null when that
     * superclass is not parameterized.
     */
    private Type type;
    /**
     * Like JsonResponseSubscriber, the reply is decrypted with user id -1.
     */
    private long userId = -1L;
    /**
     * As in JsonResponseSubscriber(canOKEmpty): with true, a success reply without data is passed
     * to neither onNext nor onError.
     */
    private boolean canOKEmpty;

    public ResponseSubscriber(boolean canOKEmpty, ResultCallback<T> callback) {
        this(callback);
        this.canOKEmpty = canOKEmpty;
    }

    public ResponseSubscriber(ResultCallback<T> callback) {
        this.callback = callback;
        // Only the first type argument of the direct superclass is taken, so nested arguments such
        // as X in BaseResultEntity<X> are kept for parsing.
        Type superclass = callback == null ? null : callback.getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) superclass).getActualTypeArguments();
            if (arguments != null && arguments.length > 0) {
                type = arguments[0];
            }
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // No connection is reported as -3 with a localized message, any other error as -1.
        if (!NetworkUtils.isConnected(BaseApplication.getInstance())) {
            fail(BaseHttpResult.CODE_ERROR_NETWORK_INVALID, AppStrings.getFormattedString(R.string.pls_check_network));
            return;
        }
        // The message comes from the throwable as is and may be null.
        fail(BaseHttpResult.CODE_ERROR_UNKNOWN, e.getMessage());
    }

    @Override
    public void onNext(String response) {
        ResponseStatusModel responseStatusModel = JsonUtils.fromJson2(response, ResponseStatusModel.class);
        if (responseStatusModel == null) {
            // A body that cannot be read as the status envelope is reported as an unknown error.
            fail(BaseHttpResult.CODE_ERROR_UNKNOWN, "Response parse error");
            return;
        }
        if (responseStatusModel.status != ResponseStatusModel.STATUS_SUCCESS) {
            // onError runs first, with the server status as the code and its info as the message;
            // the relogin check follows.
            fail(responseStatusModel.status, responseStatusModel.info);
            // A refused signature asks for a new login while a user is signed in and the login
            // screen is not open yet.
            if (responseStatusModel.status == ResponseStatusModel.STATUS_SIGN_FAILED
                    && UserManager.getInstance().getLoginResult().userId > 0
                    && !BaseApplication.getInstance().hasActivity(LoginActivity.class)) {
                // The login manager is reset before the prompt. This path passes true, while the
                // in-result login code below passes false without a reset.
                LoginManager2.getInstance().reset().showLoginDialog(true);
            }
            return;
        }
        if (TextUtils.isEmpty(responseStatusModel.data)) {
            if (canOKEmpty) {
                // Returning here sends nothing to the callback, so a caller that passes true gets
                // no signal for an empty success.
                return;
            }
            fail(BaseHttpResult.CODE_ERROR_CONTENT_NULL, "Data can not be null");
            return;
        }
        String json = ResponseDecryptor.decrypt(responseStatusModel.data, userId);
        // A decrypt or parse that yields null is reported below as a content error.
        T result = JsonUtils.fromJsonType(json, type);
        if (result == null) {
            fail(BaseHttpResult.CODE_ERROR_CONTENT_NULL, "Content can not be null");
            return;
        }
        // The inner code is checked only when T is a BaseHttpResult; other result types go to
        // onNext unchecked.
        if (result instanceof BaseHttpResult && ((BaseHttpResult) result).code != BaseHttpResult.CODE_SUCCESS) {
            BaseHttpResult httpResult = (BaseHttpResult) result;
            if (httpResult.code == BaseHttpResult.CODE_ERROR_REQUEST_LOGIN) {
                // A login-required code shows the login dialog and calls onReqLogin, and then
                // still reports onError with that code.
                LoginManager2.getInstance().showLoginDialog(false);
                if (callback != null) {
                    callback.onReqLogin();
                }
            }
            fail(httpResult.code, httpResult.result);
            return;
        }
        if (callback != null) {
            callback.onNext(result);
        }
    }

    /**
     * The single exit for failures; a null callback makes it a no-op.
     */
    private void fail(int code, String message) {
        if (callback != null) {
            callback.onError(code, message);
        }
    }
}
