/*
 * Runs on the main thread. It builds a centered, black-text, long-duration toast with the icon,
 * stores it as the shared toast and shows it, while holding the shared lock with idle cleared. A
 * null icon makes createToast throw; the exception is printed and the finally block still unlocks
 * and restores idle.
 */
package toast;

import android.graphics.Color;
import android.widget.Toast;

class ShowIconToast implements Runnable {
    final IconToast iconToast;

    ShowIconToast(IconToast iconToast) {
        this.iconToast = iconToast;
    }

    @Override
    public void run() {
        ToastUtils.getToastLock().lock();
        ToastUtils.setIdle(false);
        try {
            Toast mytoast = ToastUtils.createToast(iconToast.context, iconToast.message, iconToast.icon, Color.BLACK, Toast.LENGTH_LONG, true);
            ToastUtils.setToast(mytoast);
            ToastUtils.getToast().show();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ToastUtils.getToastLock().unlock();
            ToastUtils.setIdle(true);
        }
    }
}
