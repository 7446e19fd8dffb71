/*
 * Resolves the text colour of the platform's notification title style and judges it light when its
 * luminance exceeds 0.5.
 */
package cn.lanlavo.international.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

/**
 * Tells whether the system draws notification text light (on a dark shade) or dark, so custom
 * notification views can match it.
 */
public class NotificationColorUtils {

    public static boolean hasLightNotificationText(Context context) {
        TypedArray a = context.obtainStyledAttributes(
                android.R.style.TextAppearance_Material_Notification_Title,
                new int[]{android.R.attr.textColor});
        // Black is the fallback when the style gives no colour, so a missing colour reads as dark
        // text.
        int color = a.getColor(0, Color.BLACK);
        a.recycle();
        return ColorUtils.calculateLuminance(color) > 0.5;
    }
}
