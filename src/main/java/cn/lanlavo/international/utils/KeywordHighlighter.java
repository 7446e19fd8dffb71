/*
 * Returns SpannableStrings for list titles. One overload scans the text for a keyword and puts a
 * colour span on each hit; the other appends a space and replaces it with a drawable through an
 * ImageSpan.
 */
package cn.lanlavo.international.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

/**
 * Builds styled titles for lists: keyword matches in a colour, or a title followed by an icon.
 */
public class KeywordHighlighter {

    /**
     * Colours every occurrence of keyword in text; with no keyword the text comes back plain.
     */
    public static CharSequence highlight(int color, String text, String keyword) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        if (TextUtils.isEmpty(keyword)) {
            return spannable;
        }
        // Matching is case-sensitive and resumes after each hit, so hits never overlap: in "aaa"
        // the keyword "aa" colours only 0 to 2.
        int start = text.indexOf(keyword);
        while (start >= 0) {
            int end = start + keyword.length();
            // Each hit gets a fresh span, because setting the same span object again would move it
            // instead of adding a second one.
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf(keyword, end);
        }
        return spannable;
    }

    /**
     * The title with the given drawable drawn after it, at the size of the text line.
     */
    public static CharSequence highlight(Context context, String text, int drawableRes) {
        String title = text == null ? "" : text;
        // The trailing space is the character the icon replaces; without a drawable it stays a
        // plain space.
        SpannableString spannable = new SpannableString(title + " ");
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable != null) {
            // This is 16 dp in pixels: at density 3 it gives 48 by 48.
            int size = (int) (16 * context.getResources().getDisplayMetrics().density);
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), title.length(), title.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
