/*
 * Contract for a selectable font: identifiers, name, source URL, typeface, a resource or URL shown
 * per checked state, and usability and download flags.
 */
package font;

import android.graphics.Typeface;

public interface FontItem {

    boolean canUse();

    /**
     * 字体来源类型
     */
    int getFontFromType();

    String getFontId();

    String getFontName();

    String getFontUrl();

    int getShowResId(boolean isChecked);

    String getShowUrl(boolean isChecked);

    Typeface getTypeface();

    boolean isDefaultText();

    boolean isDownload();

}
