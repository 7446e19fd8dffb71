/*
 * Static helpers that read DisplayMetrics from the context's resources at call time. The int
 * conversions add 0.5 before truncating, while toPx and convert return unrounded floats. Further
 * helpers read the screen size and status bar height, dim an activity window, restore system
 * density values, and report view positions. Many methods are aliases of one another.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

/**
 * dp/sp/px conversion and screen metrics. The px results are rounded to the nearest pixel.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 then truncating rounds positive values to nearest: 10dp at density 2.75 is
        // 27.5 + 0.5, giving 28. Truncation runs toward zero, so -10dp gives -27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dpToPx, dipToPx, dip2px and dpToPxInt all return dp2px's result.
     */
    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPxInt(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * Unrounded pixels for a dp value, for text sizes set in px.
     */
    public static float toPx(Context context, float dp) {
        // Same product as dp2px, but not rounded: 10dp at density 2.75 stays 27.5.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float convert(Context context, float dp) {
        return toPx(context, dp);
    }

    public static int pxToDp(Context context, float px) {
        // The inverse of dp2px with the same rounding: 28 px at density 2.75 is 10.18, giving 10.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font scale: 14sp at density 2.75 with scale 1.3 is 14
        // * 3.575 = 50.05, giving 50.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // Read from the resources' current metrics, so width and height swap after a rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * {width, height} in pixels.
     */
    public static int[] getScreenSize(Context context) {
        return new int[]{getScreenWidth(context), getScreenHeight(context)};
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimension by name; getIdentifier returns 0 when it is missing,
        // and then so does this method.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Dims (alpha < 1) or restores (alpha 1) the activity window behind a popup.
     */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // Changing lp.alpha alone does nothing until the attributes are set back on the window.
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Puts the density of the context's resources back to the system's.
     */
    public static void resetDensity(Context context) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The context's DisplayMetrics object is changed in place, so everything reading these
        // Resources sees the system values from then on.
        dm.density = system.density;
        dm.scaledDensity = system.scaledDensity;
        dm.densityDpi = system.densityDpi;
    }

    /**
     * Position of the view on the screen, {x, y}.
     */
    public static int[] getLocation(View view) {
        int[] location = new int[2];
        // Screen coordinates include the status bar; getLocationInWindow below is relative to the
        // view's window. Before layout, widths and positions read 0.
        view.getLocationOnScreen(location);
        return location;
    }

    public static int[] getLocationInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    public static int getViewWidth(View view) {
        return view.getWidth();
    }
}
