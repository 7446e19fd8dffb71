/*
 * Runs on the main thread and shows a string-resource toast through the shared Toast. If one
 * exists, its text and duration are replaced; otherwise one is made with makeText and stored, so
 * later calls reuse it. The shared lock is held and idle is cleared during this work; both are
 * released in finally, and exceptions are only printed.
 */
package toast;

import android.widget.Toast;

class ShowResourceToast implements Runnable {
    final ResourceToast resourceToast;

    ShowResourceToast(ResourceToast shortToast) {
        this.resourceToast = shortToast;
    }

    @Override
    public void run() {
        ToastUtils.getToastLock().lock();
        ToastUtils.setIdle(false);
        try {
            if (ToastUtils.getToast() != null) {
                ToastUtils.getToast().setText(resourceToast.resId);
                ToastUtils.getToast().setDuration(resourceToast.duration);
            } else {
                ToastUtils.setToast(Toast.makeText(resourceToast.context, resourceToast.resId, resourceToast.duration));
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
