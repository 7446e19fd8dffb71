/*
 * Shows messages through one shared Toast that is reused on each call and cancelled five seconds
 * after the latest show. Each show removes the pending hide task before posting a new one, so
 * rapid calls extend the visible time instead of stacking toasts.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast;
    /**
     * Bound to the looper of the thread that first loads this class, which must have one.
     */
    private static Handler handler = new Handler();
    private static Runnable hideToastTask = new Runnable() {
        @Override
        public void run() {
            ToastUtils.getToast().cancel();
        }
    };

    static Toast getToast() {
        return toast;
    }
    public static void show(Context context, int resId) {
        showResId(context, resId, Toast.LENGTH_SHORT);
    }


    public static void showResId(Context context, int resId, int time) {
        showToast(context, context.getString(resId), time);
    }

    public static void showText(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text, int time) {
        handler.removeCallbacks(hideToastTask);
        if (toast != null) {
            // A reused toast only gets new text; the duration and context from the first call stay
            // in effect.
            toast.setText(text);
        } else {
            toast = Toast.makeText(context, text, time);
        }

        handler.postDelayed(hideToastTask, 5000);
        toast.show();
    }

}
