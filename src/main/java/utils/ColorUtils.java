package utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Colour lookups for screens.
 */
public class ColorUtils {

    /**
     * The colour of a colour resource, for the context's theme.
     */
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
