/*
 * Builds a view's background, or an image's selection drawable, from plain values at bind time.
 * gradientDrawable sets shape, fill, an optional stroke and corners on a new GradientDrawable.
 * selectDrawable wraps two drawables in a StateListDrawable, and every size passes through dp.
 */
package com.lanlavo.binding;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

/**
 * Binding adapters the layouts use to draw their backgrounds and state images without drawable
 * files. Sizes are in dp; a corner radius of 0 leaves that corner to the common radius.
 */
public class DefaultBindAdapter {

    public static void gradientDrawable(View view, int shape, int solidColor,
                                        int strokeWidth, int strokeColor,
                                        int radius, int topLeftRadius,
                                        int topRightRadius, int bottomLeftRadius,
                                        int bottomRightRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(solidColor);
        if (strokeWidth > 0) {
            drawable.setStroke(dp(view, strokeWidth), strokeColor);
        }
        // Any per-corner value above 0 switches to per-corner radii, with each corner left at 0
        // falling back to radius: radius 8 and topLeftRadius 4 give 4dp top-left and 8dp on the
        // other three.
        if (topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0 || bottomRightRadius > 0) {
            float tl = dp(view, topLeftRadius > 0 ? topLeftRadius : radius);
            float tr = dp(view, topRightRadius > 0 ? topRightRadius : radius);
            float bl = dp(view, bottomLeftRadius > 0 ? bottomLeftRadius : radius);
            float br = dp(view, bottomRightRadius > 0 ? bottomRightRadius : radius);
            // The array holds x and y radius pairs in the order top-left, top-right, bottom-right,
            // bottom-left, which is why br comes before bl.
            drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        } else {
            drawable.setCornerRadius(dp(view, radius));
        }
        view.setBackground(drawable);
    }

    /**
     * The image shows the selected drawable while the view is selected, else the default one.
     */
    public static void selectDrawable(ImageView view, Drawable normal, Drawable selected) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        // States are matched in the order they were added, so the empty state set must come last
        // to act as the fallback.
        drawable.addState(new int[]{}, normal);
        view.setImageDrawable(drawable);
    }

    /**
     * Scales by the view's display density and truncates toward zero, so a fractional pixel result
     * is dropped.
     */
    private static int dp(View view, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                view.getResources().getDisplayMetrics());
    }
}
