/*
 * Receives the server reply to SubscriptionPresenter2.updateInfo. A failure hides progress and
 * shows the server message at once. A reply goes to UpdateResultTask on a ThreadManager worker,
 * which updates storage and then posts ErrorToastTask to the main thread.
 */
package app.subscription2;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.subscription.m.SubscriptionShowInfo;
import cn.lanlavo.international.modules.subscription.m.UpdateSubscriptionResult;

import callback.ResultCallback;
import app.thread.ThreadManager;
import toast.ToastUtils;

class SubscribeCallback extends ResultCallback<BaseResultEntity<UpdateSubscriptionResult>> {

    final SubscriptionPresenter2 presenter;
    final SubscriptionShowInfo info;

    SubscribeCallback(SubscriptionPresenter2 presenter, SubscriptionShowInfo info) {
        this.presenter = presenter;
        this.info = info;
    }

    @Override
    public void onError(int code, String message) {
        if (presenter.view != null) {
            presenter.view.progressHide();
        }
        ToastUtils.showMessage(BaseApplication.getInstance(), message);
    }

    @Override
    public void onNext(BaseResultEntity<UpdateSubscriptionResult> entity) {
        // A one-element array shared by the worker task, which fills the message, and the
        // main-thread task it posts afterwards, which reads it. It stays null when no message
        // applies.
        final String[] messageHolder = new String[1];
        UpdateResultTask task = new UpdateResultTask(SubscribeCallback.this, entity, messageHolder);
        ThreadManager.getInstance().execute(task);
    }
}
