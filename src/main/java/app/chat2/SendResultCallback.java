/*
 * Turns the server reply for a text message into a row update. An error calls markMessageFailed
 * and any reply in onNext calls markMessageSent, both on the fragment and model held by the
 * SaveTextCallback. In onError the inactive-screen check only decides whether the error is logged.
 */
package app.chat2;

import callback.ResultCallback;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.utils.LogUtils;

class SendResultCallback extends ResultCallback<BaseResultEntity<Object>> {
    final SaveTextCallback callback;

    SendResultCallback(SaveTextCallback saveCallback) {
        callback = saveCallback;
    }

    @Override
    public void onError(int code, String message) {
        // After the screen goes inactive, the row is still updated but nothing is logged.
        if (callback.fragment.isActivityInactivation()) {
            callback.fragment.markMessageFailed(callback.model);
            return;
        }
        LogUtils.info("onError: " + message);
        callback.fragment.markMessageFailed(callback.model);
    }

    @Override
    public void onNext(BaseResultEntity<Object> result) {
        if (callback.fragment.isActivityInactivation()) {
            callback.fragment.markMessageSent(callback.model);
            return;
        }
        callback.fragment.markMessageSent(callback.model);
    }
}
