/*
 * Static helpers that pass paper-width checks to PaperWidthUtil and report the status bar height
 * from DensityUtils as the top margin; the class is declared abstract, so it cannot be
 * instantiated directly.
 */
package app.screen;

import android.content.Context;

import app.util.DensityUtils;

import paper.PaperWidthUtil;

public abstract class ScreenUtils {
    public static int getHeadWidth(float series) {
        return PaperWidthUtil.getHeadWidth(series);
    }

    public static boolean isOtherWidth(int draftWidth) {
        return PaperWidthUtil.isOtherWidth(draftWidth);
    }

    public static boolean isWiderThanPrinter(int draftWidth) {
        return PaperWidthUtil.isWiderThanPrinter(draftWidth);
    }

    /**
     * Content dropped from the top of the screen starts below the status bar.
     */
    public static int getTopMargin(Context context) {
        return DensityUtils.getStatusBarHeight(context);
    }
}
