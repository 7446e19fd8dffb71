package app.chat2;

import callback.ResultCallback;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.utils.LogUtils;

/**
 * Turns the server reply into a local state change for the text message tied to this callback.
 */
class SendResultCallback extends ResultCallback<BaseResultEntity<Object>> {
    final SaveTextCallback callback;

    SendResultCallback(SaveTextCallback saveCallback) {
        callback = saveCallback;
    }

    @Override
    public void onError(int code, String message) {
        // After the screen goes inactive, the result is dropped and the row keeps state 0.
        if (callback.fragment.isActivityInactivation()) {
            return;
        }
        LogUtils.info("onError: " + message);
        callback.fragment.markMessageFailed(callback.model);
    }

    @Override
    public void onNext(BaseResultEntity<Object> result) {
        if (callback.fragment.isActivityInactivation()) {
            return;
        }
        // Any onNext counts as sent; the response code is never checked.
        callback.fragment.markMessageSent(callback.model);
    }
}
