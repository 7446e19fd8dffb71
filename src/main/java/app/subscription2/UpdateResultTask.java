/*
 * Runs on a ThreadManager worker to apply a subscribe or unsubscribe reply. It copies the returned
 * state into the callback's info: state 0 clears that subscription's chat log, and state 1 stores
 * the welcome message through handleSubscribeResult. The info is then saved with saveSubscription,
 * and ErrorToastTask is posted to show the message placed in messageHolder.
 */
package app.subscription2;

import android.os.Handler;
import android.os.Looper;

import app.chat.ChatRepository;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.subscription.m.UpdateSubscriptionResult;

class UpdateResultTask implements Runnable {
    final SubscribeCallback callback;
    final BaseResultEntity entity;
    final String[] messageHolder;

    UpdateResultTask(SubscribeCallback callback, BaseResultEntity entity, String[] messageHolder) {
        this.callback = callback;
        this.entity = entity;
        this.messageHolder = messageHolder;
    }

    @Override
    public void run() {
        // With no view, nothing is saved and no ErrorToastTask is posted.
        if (callback.presenter.view == null) {
            return;
        }
        if (entity != null && entity.content != null && callback.info != null) {
            callback.info.state = ((UpdateSubscriptionResult) entity.content).state;
            if (((UpdateSubscriptionResult) entity.content).state == 0) {
                messageHolder[0] = callback.presenter.view.getViewString(R.string.has_canceled_subscription);
                ChatRepository launcher = new ChatRepository();
                launcher.clearLog(callback.info.subscriptionId);
            } else if (((UpdateSubscriptionResult) entity.content).state == 1) {
                messageHolder[0] = callback.presenter.view.getViewString(R.string.subscribe_success);
                callback.presenter.handleSubscribeResult(entity);
            }
            // Saved for every state. A state other than 0 or 1 is still written, but it leaves
            // messageHolder null, so no toast is shown.
            callback.presenter.saveSubscription(callback.info);
        }
        new Handler(Looper.getMainLooper()).post(new ErrorToastTask(this));
    }
}
