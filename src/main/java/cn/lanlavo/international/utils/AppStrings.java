/*
 * Builds display strings. One helper formats an app string resource with the default locale, and
 * the other reverses the order of the dot-separated segments of a string.
 */
package cn.lanlavo.international.utils;

import androidx.annotation.StringRes;

import cn.lanlavo.international.app.BaseApplication;

import java.util.Locale;

public class AppStrings {

    /**
     * With no arguments the resource text is returned as stored, so a literal percent sign in it
     * is never treated as a format specifier.
     */
    public static String getFormattedString(@StringRes int resId, Object... params) {
        String format = BaseApplication.getInstance().getString(resId);
        return (params == null || params.length < 1)
               ? format
               : String.format(Locale.getDefault(), format, params);
    }

    /**
     * Swaps segment i with segment n-1-i for the first half of the segments, then rejoins them
     * with dots, so "a.b.c" becomes "c.b.a". Text with no dot comes back unchanged. Because split
     * drops trailing empty segments, "a.b." gives "b.a".
     */
    public static String reverseDotted(String text){
        if(!text.contains(".")){
            return text;
        }
        StringBuilder textBuilder = new StringBuilder();
        String[] split = text.split("\\.");
        int splitLength = split.length;
        for (int i=0;i<split.length/2;i++){
            String temp = split[i];
            split[i] = split[splitLength -1-i];
            split[splitLength -1-i] = temp;
        }
        for(int j=0;j<split.length;j++){
            if (j!=0){
                textBuilder.append(".");
            }
            textBuilder.append(split[j]);
        }
        return textBuilder.toString();
    }
}
