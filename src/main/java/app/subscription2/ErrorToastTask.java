/*
 * Finishes a subscription update on the main thread: it hides progress, shows the message
 * UpdateResultTask left in messageHolder if one was set, and asks the view to refresh.
 */
package app.subscription2;

import android.text.TextUtils;

import cn.lanlavo.international.app.BaseApplication;
import toast.ToastUtils;

class ErrorToastTask implements Runnable {

    final UpdateResultTask task;

    ErrorToastTask(UpdateResultTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.callback.presenter.view == null) {
            return;
        }
        task.callback.presenter.view.progressHide();
        if (!TextUtils.isEmpty(task.messageHolder[0])) {
            ToastUtils.showMessage(BaseApplication.getInstance(), task.messageHolder[0]);
        }
        task.callback.presenter.refreshView();
    }
}
