/*
 * One float, the pixel size of the base level, is fixed at construction. Every conversion scales
 * linearly around it, with getLimit() as the matching size in the shown unit. sizeRatio,
 * getFontSize and sizeToRaw all give the same result, convertSize leaves pixels out, and rawToSize
 * inverts sizeToRaw.
 */
package font;

import android.view.View;

import cn.lanlavo.international.widget.CustomEditText;

/**
 * Maps sizes in the editors' shown size unit (a note's size picker index, a table cell's size, a
 * label's stored font size) to pixel sizes for a text area of a given extent: count lines of the
 * base size fill the extent, and sizes map to pixels in proportion, getLimit() being the base size.
 */
public class FontSizeCalculator {

    private final float baseSize;

    /**
     * @param target the extent in pixels that count lines of the base size fill
     * @param count  lines of the base size in the extent
     * @param step   not used: sizes are in the shown size unit, whatever the editor's mode
     */
    public FontSizeCalculator(int target, int count, int step) {
        // With target 400 and count 16 the base is 25 px; a count of zero or less uses the whole
        // target instead of dividing by it.
        this.baseSize = count > 0 ? target / (float) count : target;
    }

    /**
     * For a text view: count characters of the base size fill its width.
     */
    public FontSizeCalculator(View target, int count, int step) {
        // A null view, or one not yet laid out, gives width 0, so the base size and every pixel
        // size computed from it are 0.
        this(target == null ? 0 : target.getWidth(), count, step);
    }

    /**
     * Pixel size of a table cell's size, in the shown size unit (the size picker index, which the
     * editor passes to the cell): in a note the size the note's text is drawn at for it; in a label
     * (16 base sizes across its width) 20 gives a twentieth of the width, as the label's text at 20.
     */
    public float sizeRatio(int size) {
        return getFontSize(size);
    }

    /**
     * A size in the shown size unit (the note's size picker index) in the text view's own size
     * units, the share of the base size: 25 gives 1, as the other editors divide their sizes.
     */
    public float convertSize(int size) {
        // Independent of the extent: only the ratio to getLimit() counts.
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
        // Linear in size: with a 25 px base, size getLimit() gives 25 px and twice that size gives
        // 50 px.
        return baseSize * size / getLimit();
    }

    /**
     * The size in the shown size unit, with fraction, of a pixel size.
     */
    public float rawToSize(float raw) {
        // A zero base, as from a zero-width view, would divide by zero, so it answers 0 for every
        // pixel size.
        if (baseSize <= 0) {
            return 0;
        }
        // Inverse of sizeToRaw: with a 25 px base, 50 px gives twice getLimit().
        return raw * getLimit() / baseSize;
    }
}
