package app.screen;

import android.content.Context;

import app.util.DensityUtils;

import paper.PaperWidthUtil;

/**
 * Static facade that forwards every call unchanged to PaperWidthUtil.
 */
public abstract class ScreenUtils {
    public static int dpToPx(float f) {
        return PaperWidthUtil.dpToPx(f);
    }

    public static boolean isFlagSet(int i) {
        return PaperWidthUtil.isFlagSet(i);
    }

    public static boolean isFlagEnabled(int i) {
        return PaperWidthUtil.isFlagEnabled(i);
    }

    /**
     * Content dropped from the top of the screen starts below the status bar.
     */
    public static int getTopMargin(Context context) {
        return DensityUtils.getStatusBarHeight(context);
    }
}
