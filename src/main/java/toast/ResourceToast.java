/*
 * Runs on a background thread for a string-resource toast. It queues a ShowResourceToast on the
 * main handler. Two seconds later, also on the main thread, it calls unlock on the shared toast
 * lock if the idle flag is still false. It only posts work; all toast calls happen on the main
 * thread.
 */
package toast;

import android.content.Context;

class ResourceToast implements Runnable {
        final int resId;
        final int duration;
        final Context context;


        ResourceToast(int resId, int duration, Context context) {
            this.resId = resId;
            this.duration = duration;
            this.context = context;
        }

        @Override
        public void run() {
            ToastUtils.getMainHandler().post(new ShowResourceToast(this));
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
