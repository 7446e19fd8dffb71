/*
 * Runs on a background thread for a plain-text toast. It queues a ShowShortToast on the main
 * handler. Two seconds later, also on the main thread, it calls unlock on the shared toast lock if
 * the idle flag is still false. It only posts work; all toast calls happen on the main thread.
 */
package toast;

import android.content.Context;

class ShortToast implements Runnable{
        final String message;
        final int duration;
        final Context context;

        ShortToast(String message, int duration, Context context) {
            this.message = message;
            this.duration = duration;
            this.context = context;
        }

        @Override
        public void run() {
            ToastUtils.getMainHandler().post(new ShowShortToast(this));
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
