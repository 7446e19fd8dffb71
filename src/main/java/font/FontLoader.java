/*
 * Both overloads end in one lookup by name; neither the context nor the font id changes which
 * typeface comes back.
 */
package font;

import android.content.Context;
import android.graphics.Typeface;

import cn.lanlavo.international.utils.AppUtils;

/**
 * Typefaces of downloaded fonts by name; a font that is not on the device gives the default
 * typeface.
 */
public class FontLoader {

    /**
     * Only fontName is read; the fallback happens inside AppUtils.loadTypefaceOrDefault.
     */
    public static Typeface loadTypeface(Context context, String fontName) {
        return AppUtils.loadTypefaceOrDefault(fontName);
    }

    /**
     * The font id names the same font as its name; the file is found by name.
     */
    public static Typeface loadTypeface(Context context, String fontName, int fontId) {
        return loadTypeface(context, fontName);
    }
}
