/*
 * Returns a string resource from the given Context, formatted with the default locale when
 * arguments are passed, or unchanged when none are.
 */
package cn.lanlavo.international.utils;

import android.content.Context;

import androidx.annotation.StringRes;

import java.util.Locale;

public class StringFormatter {

    public static String getFormattedString(Context context, @StringRes int resId,
                                            Object... params) {
        String format = context.getString(resId);
        return (params == null || params.length < 1)
                ? format
                : String.format(Locale.getDefault(), format, params);
    }

}
