/*
 * Static helpers that turn fixed dp and sp constants and the screen width into pixel sizes for the
 * preview rows. All pixel values go through DensityUtils and are computed again on each call.
 */
package layout;

import android.content.Context;

import app.util.DensityUtils;
import cn.lanlavo.international.R;

/**
 * Layout of the word-list print preview, matching the on-screen book list: single words in rows of
 * five 40dp cells spread over the screen width; word groups in rows of at most eight characters,
 * each character cell an eighth of the width left beside the dialog padding and margin.
 */
public class LayoutConfig {
    private static final int ROW_SIZE = 5;
    private static final int MAX_ROW_WORDS = 8;
    private static final float ITEM_WIDTH_DP = 40f;
    private static final float TITLE_TEXT_SIZE_SP = 16f;
    private static final float WORD_TEXT_SIZE_SP = 12f;

    public static float getTitleTextSize() {
        return TITLE_TEXT_SIZE_SP;
    }

    public static float getWordTextSize() {
        return WORD_TEXT_SIZE_SP;
    }

    /** Width (and height) of a single-word cell. */
    public static int getItemWidth(Context context) {
        return DensityUtils.dp2px(context, ITEM_WIDTH_DP);
    }

    /** Gap between the cells of a row: the width left beside 48dp of padding, over four gaps. */
    public static int getItemMargin(Context context) {
        int width = DensityUtils.getScreenWidth(context);
        // Example at a 360px screen with density 1: 360 − 48 − 5 × 40 = 112, which split over 4
        // gaps gives 28px per gap.
        return (width - DensityUtils.dp2px(context, 8 * 6) - getItemWidth(context) * ROW_SIZE) / (ROW_SIZE - 1);
    }

    /** Single words per row. */
    public static int getRowSize() {
        return ROW_SIZE;
    }

    /** Whether the 1-based position is the last cell of a row. */
    public static boolean isLastInRow(int position) {
        // Positions 5 and 10 give true; position 0 would too, so positions must start at 1.
        return position % ROW_SIZE == 0;
    }

    public static int getPaddingRight(Context context) {
        return DensityUtils.dp2px(context, 8f);
    }

    /** The character slots of a word group, in order. */
    public static Integer[] getMultiWordIds() {
        // A new array is built on each call, indexed 0 to 7 for the first to eighth character.
        return new Integer[]{R.id.include1, R.id.include2, R.id.include3, R.id.include4,
                R.id.include5, R.id.include6, R.id.include7, R.id.include8};
    }

    /** Size of one character of a word group. */
    public static int getMultiIconSize(Context context) {
        // Takes 50dp and 40dp off the width before dividing by eight: at 360px and density 1, (360
        // − 50 − 40) / 8 = 33px, with integer division dropping the remainder.
        return (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 50) - DensityUtils.dp2px(context, 40)) / MAX_ROW_WORDS;
    }

    /** Characters of word groups per row. */
    public static int getMaxRowHeight() {
        return MAX_ROW_WORDS;
    }
}
