/*
 * Shows a short, centred toast built from a custom layout holding an icon and a text.
 * showFailToast is a preset for the connection-failed message.
 */
package devices;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanlavo.international.R;

/**
 * 提示小弹框工具类
 */
public class ToastHelper {

    public static void showFailToast(Context context) {
        showToast(context, R.layout.layout_toast_ok, R.drawable.icon_toast_fail_circle,
                context.getString(R.string.con_failed));
    }

    /**
     * The layout must contain both tv_toast_text and iv_toast_image. Otherwise the lookups return
     * null and setting the text or image throws. Building a Toast needs a thread with a Looper,
     * normally the main thread.
     */
    public static void showToast(Context context, int layout, int icon, String text) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the toast window hosts the view.
        View view = inflater.inflate(layout, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_toast_text);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_toast_image);
        tv.setText(text);
        iv.setImageResource(icon);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
