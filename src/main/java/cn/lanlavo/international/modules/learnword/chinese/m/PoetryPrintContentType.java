/*
 * Maps a poetry print option to its label: 0 gives the poem-content string, 1 gives the
 * translation string, and any other value gives both joined by "、".
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import android.content.Context;

import cn.lanlavo.international.R;

import java.io.Serializable;

public class PoetryPrintContentType implements Serializable {
    public static final int PRINT_CONTENT_ORIGINAL = 0;
    public static final int PRINT_CONTENT_TRANSLATION = 1;
    /**
     * No case matches this constant; the value 2, like negatives or values above 2, goes to the
     * default branch.
     */
    public static final int PRINT_CONTENT_BOTH = 2;

    public static String getContent(Context context, int position) {
        String content = "";
        switch (position) {
            case PRINT_CONTENT_ORIGINAL:
                content = content.concat(context.getString(R.string.ch_poetry_content));
                break;
            case PRINT_CONTENT_TRANSLATION:
                content = content.concat(context.getString(R.string.ch_poetry_tranlation));
                break;
            default:
                // For example, position 2 yields the poem-content string, then "、", then the
                // translation string, in that order.
                content=content.concat(context.getString(R.string.ch_poetry_content)).concat("、").concat(context.getString(R.string.ch_poetry_tranlation));
                break;
        }
        return content;
    }
}
