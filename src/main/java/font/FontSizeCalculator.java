package font;

import android.view.View;

import cn.lanlavo.international.widget.CustomEditText;

/**
 * Maps font size levels to pixel sizes for a text area of a given extent: count lines of the base
 * size fill the extent, and level step is the base size; each level is one step-th of it, so
 * sizes grow in even steps from the smallest, level 1. Sizes in the editors' shown size unit (a
 * note's shown size, a label's stored font size) map to pixels in proportion, getLimit() being the
 * base size.
 */
public class FontSizeCalculator {

    private final float baseSize;
    private final int step;

    /**
     * @param target the extent in pixels that count lines of the base size fill
     * @param count  lines of the base size in the extent
     * @param step   the level of the base size
     */
    public FontSizeCalculator(int target, int count, int step) {
        this.baseSize = count > 0 ? target / (float) count : target;
        this.step = step > 0 ? step : 1;
    }

    /**
     * For a text view: count characters of the base size fill its width.
     */
    public FontSizeCalculator(View target, int count, int step) {
        this(target == null ? 0 : target.getWidth(), count, step);
    }

    /**
     * A level as a share of the base size; the base level gives 1.
     */
    public float sizeRatio(int level) {
        return level / (float) step;
    }

    /**
     * A size in the shown size unit (the note's size picker index) in the text view's own size
     * units, the share of the base size: 25 gives 1, as the other editors divide their sizes.
     */
    public float convertSize(int size) {
        return size / getLimit();
    }

    /**
     * Pixel size of the base level.
     */
    public float getBaseSize() {
        return baseSize;
    }

    /**
     * The base size in the editor's shown size unit (CustomEditText.baseFontSize), the one its
     * drafts are stored and read back in: CustomEditText.BASE_TEXT_SIZE.
     */
    public float getLimit() {
        return CustomEditText.BASE_TEXT_SIZE;
    }

    /**
     * Pixel size of a size in the shown size unit (the note's size picker index, as its default and
     * its stored size are kept).
     */
    public float getFontSize(int size) {
        return sizeToRaw(size);
    }

    /**
     * Pixel size of a size in the shown size unit (a label's stored font size), where getLimit()
     * is the base size.
     */
    public float sizeToRaw(int size) {
        return baseSize * size / getLimit();
    }

    /**
     * The size in the shown size unit, with fraction, of a pixel size.
     */
    public float rawToSize(float raw) {
        if (baseSize <= 0) {
            return 0;
        }
        return raw * getLimit() / baseSize;
    }
}
