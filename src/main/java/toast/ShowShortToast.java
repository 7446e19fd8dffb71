/*
 * Runs on the main thread and shows a text toast through the shared Toast. If one exists, its
 * message and duration are replaced; otherwise one is made with makeText and stored, so later
 * calls reuse it. The shared lock is held and idle is cleared during this work; both are released
 * in finally, and exceptions are only printed.
 */
package toast;

import android.widget.Toast;

class ShowShortToast implements Runnable {
    final ShortToast shortToast;

    ShowShortToast(ShortToast shortToast) {
        this.shortToast = shortToast;
    }

    @Override
    public void run() {
        ToastUtils.getToastLock().lock();
        ToastUtils.setIdle(false);
        try {
            if (ToastUtils.getToast() != null) {
                ToastUtils.getToast().setText(shortToast.message);
                ToastUtils.getToast().setDuration(shortToast.duration);
            } else {
                ToastUtils.setToast(Toast.makeText(shortToast.context, shortToast.message, shortToast.duration));
            }
            ToastUtils.getToast().show();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ToastUtils.getToastLock().unlock();
            ToastUtils.setIdle(true);
        }
    }
}
