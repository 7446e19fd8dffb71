/*
 * Fixed per-line character counts for the text previews: body lines hold 16 characters and titles
 * 12, whatever the screen or font.
 */
package textlayout;

/**
 * How many characters fit on one printed line in the text previews (OCR and translation): body
 * text at the normal size, titles at the larger size.
 */
public class TextLayoutUtils {

    private static final int CONTENT_NUMBER_PER_LINE = 16;
    private static final int TITLE_NUMBER_PER_LINE = 12;

    public static int getContentNumberPerLine() {
        return CONTENT_NUMBER_PER_LINE;
    }

    public static int getTitleNumberPerLine() {
        return TITLE_NUMBER_PER_LINE;
    }
}
