/*
 * Turns a print-option position into the label text for that choice, reading it from string
 * resources through the given Context.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import android.content.Context;

import cn.lanlavo.international.R;

public class CompositionPrintContentType {
    public static String getContent(Context context, int position) {
        String content = "";
        switch (position) {
            case 0:
                content = context.getString(R.string.title_composition_main);
                break;
            case 1:
                content = context.getString(R.string.composition_comment);
                break;
            // Any position other than 0 or 1, including negatives, falls here; for example,
            // position 2 gives the main-title string, then "、", then the comment string.
            default:
                content = context.getString(R.string.title_composition_main) + "、" + context.getString(R.string.composition_comment);
                break;
        }
        return content;
    }
}
