/*
 * Builds a horizontal strip of three text actions inside a focusable popup. Each action carries a
 * fixed code (0 print, 1 forward, anything else delete), and its click handler maps that code to
 * the matching callback. The callback receives the item and position last given to bind; before
 * any bind these are null and 0.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.util.DensityUtils;
import cn.lanlavo.international.R;

/**
 * Long-press menu of a chat item: print, forward and delete, shown at a point on screen. The item
 * and its position are bound first and handed to the chosen operation; the menu closes on any
 * choice.
 */
public class ColorFragmentFactory<T> {

    public interface OperationListener<T> {
        void onPrint(T item, int position);

        void onForward(T item, int position);

        void onDelete(T item, int position);
    }

    private final PopupWindow popupWindow;
    private T item;
    private int position;
    private OperationListener<T> callback;

    public ColorFragmentFactory(Context context) {
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.HORIZONTAL);
        menu.setBackgroundColor(0xE6303030);
        menu.addView(createAction(context, R.string.print, 0));
        menu.addView(createAction(context, R.string.forward, 1));
        menu.addView(createAction(context, R.string.delete, 2));
        // Focusable, with a transparent background, so touches outside close it without showing a
        // frame.
        popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    private TextView createAction(Context context, int textRes, final int action) {
        TextView text = new TextView(context);
        // Uses 10 dp via DensityUtils for the sides and half of that above and below.
        int padding = DensityUtils.dp2px(context, 10f);
        text.setPadding(padding, padding / 2, padding, padding / 2);
        text.setTextColor(Color.WHITE);
        text.setText(textRes);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback check, so a tap closes the menu even when no
                // callback is set.
                popupWindow.dismiss();
                if (callback == null) {
                    return;
                }
                if (action == 0) {
                    callback.onPrint(item, position);
                } else if (action == 1) {
                    callback.onForward(item, position);
                } else {
                    callback.onDelete(item, position);
                }
            }
        });
        return text;
    }

    /**
     * Call before show. The values are read when an action is tapped, so rebinding while the menu
     * is open changes what the callback receives.
     */
    public void bind(T item, int position) {
        this.item = item;
        this.position = position;
    }

    public void setCallback(OperationListener<T> callback) {
        this.callback = callback;
    }

    public void show(View parent, int x, int y) {
        // NO_GRAVITY makes x and y the popup's top-left corner, in pixels from the top-left of
        // parent's window.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
    }
}
