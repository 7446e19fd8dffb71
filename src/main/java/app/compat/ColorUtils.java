/*
 * Resolves colour resources through ContextCompat, which chooses the lookup that fits the running
 * API level.
 */
package app.compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Colours from resources on every API level.
 */
public class ColorUtils {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
