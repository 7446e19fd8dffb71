package app.screen;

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
}
