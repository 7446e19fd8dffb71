/*
 * Maps an editor print mode constant to its localized label, either image-and-text or text-only.
 */
package cn.lanlavo.international.modules.print.model;

import android.content.Context;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.model.BaseEntity2;

public class EditorPrintModeType extends BaseEntity2 {
    public static final int GRAPHICS=0;
    public static final int TEXT_ONLY=1;

    public static String getContent(Context context,int type){
        String text="";
        switch (type){
            case GRAPHICS:
                text=text.concat(context.getString(R.string.image_and_text));
                break;
            // TEXT_ONLY shares its branch with default, so any value other than GRAPHICS, such as
            // 5 or -1, gets the text-only label.
            case TEXT_ONLY:
            default:
                text=text.concat(context.getString(R.string.only_text));
                break;
        }
        return text;
    }

}
