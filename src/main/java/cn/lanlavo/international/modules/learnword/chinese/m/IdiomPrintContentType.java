/*
 * Maps an idiom print option to its label: 0 gives the practice-word string, 1 gives the
 * interpretation string, and every other value gives both joined by "、".
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import android.content.Context;

import cn.lanlavo.international.R;

import java.io.Serializable;

public class IdiomPrintContentType implements Serializable {
    public static final int PRINT_CONTENT_PRACTISE_WORD = 0;
    public static final int PRINT_CONTENT_MEANS = 1;
    /**
     * PRINT_CONTENT_BOTH has no case of its own; the value 2 reaches the default branch, as does
     * any out-of-range value.
     */
    public static final int PRINT_CONTENT_BOTH = 2;

    public static String getContent(Context context, int position) {
        // The result starts empty, so each branch's concat yields exactly the resource text.
        String content = "";
        switch (position) {
            case PRINT_CONTENT_PRACTISE_WORD:
                content = content.concat(context.getString(R.string.ch_practice_word));
                break;
            case PRINT_CONTENT_MEANS:
                content = content.concat(context.getString(R.string.ch_Interpretation));
                break;
            default:
                content = content.concat(context.getString(R.string.ch_practice_word)).concat("、").concat(context.getString(R.string.ch_Interpretation));
                break;
        }
        return content;
    }
}
