/*
 * Converts text to plain ASCII pinyin with one lazily built ICU Transliterator, shared under the
 * class lock.
 */
package cn.lanlavo.international.utils;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * Turns Chinese names into pinyin letters for sorting and the index side bar.
 */
public class PinyinUtils {

    private static Transliterator transliterator;

    /**
     * Pinyin of every Han character without tones or spaces; other characters stay as they are.
     */
    public static synchronized String toPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (transliterator == null) {
            // Han-Latin gives pinyin with tone marks and Latin-ASCII then strips them, so each
            // syllable ends as plain letters.
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        // Every space is removed, including spaces that were already in the input.
        return transliterator.transliterate(text).replace(" ", "");
    }
}
