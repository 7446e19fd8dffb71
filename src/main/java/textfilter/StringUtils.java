/*
 * A single static filter that walks the text by code point and keeps only those in the basic
 * multilingual plane.
 */
package textfilter;

/**
 * Text clean-up for the banner editor: characters the banner font cannot draw (emoji and other
 * characters outside the basic multilingual plane) are dropped.
 */
public class StringUtils {

    public static String filterText(String text) {
        // Null passes through as null.
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            int codePoint = text.codePointAt(i);
            // Supplementary characters are dropped; an unpaired surrogate counts as a BMP code
            // point and is kept.
            if (Character.isBmpCodePoint(codePoint)) {
                builder.append((char) codePoint);
            }
            // Advances by one or two chars: for a, an emoji, then b, the index goes 0, 1, 3 and
            // the result is ab.
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }
}
