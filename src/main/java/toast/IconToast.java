/*
 * Runs on a background thread and posts a ShowIconToast to the main thread. It then schedules a
 * main-thread check two seconds later, which calls unlock on the shared toast lock if the shared
 * idle flag is still false at that point.
 */
package toast;

import android.content.Context;
import android.graphics.drawable.Drawable;

class IconToast implements Runnable {
    final Context context;

    final String message;

    final Drawable icon;


    IconToast(Context context, String msg, Drawable icon) {
        this.context = context;
        this.message = msg;
        this.icon = icon;
    }

    @Override
    public void run() {
        ToastUtils.getMainHandler().post(new ShowIconToast(this));
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (!ToastUtils.isIdle()) {
                    ToastUtils.getToastLock().unlock();
                }
            }
        };
        ToastUtils.getMainHandler().postDelayed(action, 2 * 1000);
    }
}
