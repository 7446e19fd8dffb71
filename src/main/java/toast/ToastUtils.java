/*
 * Shows toasts from any thread. Each show method starts a new thread that runs a ShortToast,
 * ResourceToast or IconToast, and that runnable posts the real work to a handler on the main
 * looper. Those main-thread steps share one Toast, one reentrant lock and one idle flag through
 * the package-private accessors below. Text and resource toasts reuse the shared Toast, while an
 * icon toast builds a new custom-view Toast with createToast and stores it in the shared slot.
 */
package toast;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CheckResult;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.libcore.R;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ToastUtils {

    /**
     * Bound to the main looper when the class loads, so work posted here runs on the UI thread
     * whichever thread first touched this class.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The one toast shared by every show step; null until the first text or resource toast runs or
     * an icon toast stores its own.
     */
    private static Toast toast = null;
    private static Object lockObject = new Object();
    /**
     * Taken by each main-thread show step around its toast work and released in that step's
     * finally block.
     */
    private static final Lock toastLock = new ReentrantLock();
    /**
     * Set false while a show step is running and true when it ends; the delayed follow-ups read it
     * to decide whether to call unlock.
     */
    private static boolean idle = true;

    static Handler getMainHandler() {
        return mainHandler;
    }


    static boolean isIdle() {
        return idle;
    }


    static Lock getToastLock() {
        return toastLock;
    }

    static Toast getToast() {
        return toast;
    }

    static void setIdle(boolean idle) {
        ToastUtils.idle = idle;
    }

    static void setToast(Toast toast) {
        ToastUtils.toast = toast;
    }


    /**
     * Create a new Toast object to be used for a passed in message and icon.
     *
     * @param context used to access the Toast system service.
     * @param msg     the message to display
     * @param icon    the icon to use
     * @param color   text color
     * @return a new, fully initialized Toast object
     */
    @CheckResult
    public static Toast createToast(@NonNull Context context, @NonNull String msg, Drawable icon, @ColorInt int color, int duration, boolean withIcon) {
        Toast toast = new Toast(context);

        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        View v = inflater.inflate(R.layout.toast_layout, null);
        ImageView image = (ImageView) v.findViewById(R.id.toast_icon);
        TextView text = (TextView) v.findViewById(R.id.toast_text);
        // When withIcon is true, the icon is required and becomes the image view's background.
        // When it is false, the image view is set to GONE so it takes no space and only the text
        // remains.
        if (withIcon) {
            if (icon == null)
                throw new IllegalArgumentException("Avoid passing 'icon' as null if 'withIcon' is set to true");
            setIcon(image, icon);
        } else {
            image.setVisibility(View.GONE);
        }
        text.setTextColor(color);
        text.setText(msg);
        text.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        toast.setView(v);
        toast.setDuration(duration);
        // Centered on screen with zero x and y offsets.
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }


    /**
     * The drawable becomes the view's background, so it is stretched to the view's bounds instead
     * of being drawn as image content.
     */
    public static final void setIcon(@NonNull View contentView, Drawable icon) {
        contentView.setBackground(icon);
    }


    public static void showResource(Context context, @StringRes int resId) {
        showResourceDuration(context, resId, Toast.LENGTH_SHORT);

    }

    /**
     * Returns at once; the toast appears later, after the worker thread has posted the show step
     * to the main thread.
     */
    public static void showResourceDuration(Context context, int resId, int duration) {
        ResourceToast resourceToast = new ResourceToast(resId, duration, context);
        new Thread(resourceToast).start();
    }


    /**
     * 显示短时间的文本消息Toast
     */
    public static void showMessage(Context context, String msg) {
        showMessageDuration(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Like showResourceDuration, but for literal text.
     */
    public static void showMessageDuration(Context context, String msg, int duration) {
        ShortToast shortToast = new ShortToast(msg, duration, context);
        new Thread(shortToast).start();
    }


    /**
     * 显示带有图标和文本的消息Toast
     */
    public static void showMessageWithIcon(@NonNull Context context, @NonNull String msg, Drawable icon) {
        // The icon must not be null: createToast then throws on the main thread, the exception is
        // caught and printed, and no toast appears.
        IconToast iconToast = new IconToast(context, msg, icon);
        new Thread(iconToast).start();
    }
}
