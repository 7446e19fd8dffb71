/*
 * Maps an already parsed result, or a failed call, onto ResultCallback with the same codes as
 * ResponseSubscriber. It does no decrypting, shows no relogin prompt and has no empty-reply
 * option. The callback is used without a null check, so it must be non-null.
 */
package app.http;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.model.BaseHttpResult;
import cn.lanlavo.international.utils.AppStrings;

import app.util.NetworkUtils;
import callback.ResultCallback;

import rx.Subscriber;

/**
 * Subscribes to a call whose reply Retrofit has already parsed into T (a service method returning
 * Observable&lt;BaseResultEntity&lt;X&gt;&gt;) and hands the outcome to a ResultCallback, with the
 * codes ResponseSubscriber uses: a result whose code is not CODE_SUCCESS goes to onError with its
 * code and message, as does a failed call (-3 without a connection, else -1).
 */
public class ResultSubscriber<T> extends Subscriber<T> {

    private final ResultCallback<T> callback;

    public ResultSubscriber(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (!NetworkUtils.isConnected(BaseApplication.getInstance())) {
            callback.onError(BaseHttpResult.CODE_ERROR_NETWORK_INVALID, AppStrings.getFormattedString(R.string.pls_check_network));
            return;
        }
        callback.onError(BaseHttpResult.CODE_ERROR_UNKNOWN, e.getMessage());
    }

    @Override
    public void onNext(T result) {
        // A null item is reported as a content error rather than passed on.
        if (result == null) {
            callback.onError(BaseHttpResult.CODE_ERROR_CONTENT_NULL, "Content can not be null");
            return;
        }
        // Only BaseHttpResult results carry a code. A login-required code is reported like any
        // other failure, with no login prompt.
        if (result instanceof BaseHttpResult && ((BaseHttpResult) result).code != BaseHttpResult.CODE_SUCCESS) {
            callback.onError(((BaseHttpResult) result).code, ((BaseHttpResult) result).result);
            return;
        }
        callback.onNext(result);
    }
}
