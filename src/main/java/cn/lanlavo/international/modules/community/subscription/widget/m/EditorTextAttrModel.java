/*
 * Formatting of one character range of editor text, with start and end bounds. Bold, italic and
 * underline are each stored as an int flag of IS_TRUE or IS_FAlSE rather than a boolean. copy
 * produces a separate instance, so a range can be changed without touching the original.
 */
package cn.lanlavo.international.modules.community.subscription.widget.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

/**
 * 编辑器富文本的格式
 */

public class EditorTextAttrModel extends BaseRequestEntity {
    /**
     * Flag values for isBold, isItalic and isUnderline; a freshly created model has all three at
     * 0, meaning not set.
     */
    public static final int IS_FAlSE = 0;
    public static final int IS_TRUE = 1;
    private int end;
    private int isBold;
    private int isItalic;
    private int isUnderline;
    private int start;

    /**
     * Copies only the five fields declared here into a new object, so fields inherited from
     * BaseRequestEntity are not carried over.
     */
    public EditorTextAttrModel copy() {
        EditorTextAttrModel editorTextAttrModel = new EditorTextAttrModel();
        editorTextAttrModel.setStart(start);
        editorTextAttrModel.setEnd(end);
        editorTextAttrModel.setIsBold(isBold);
        editorTextAttrModel.setIsItalic(isItalic);
        editorTextAttrModel.setIsUnderline(isUnderline);
        return editorTextAttrModel;
    }

    public int getEnd() {
        return end;
    }

    public int getIsBold() {
        return isBold;
    }

    public int getIsItalic() {
        return isItalic;
    }

    public int getIsUnderline() {
        return isUnderline;
    }

    public int getStart() {
        return start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setIsBold(int isBold) {
        this.isBold = isBold;
    }

    public void setIsItalic(int isItalic) {
        this.isItalic = isItalic;
    }

    public void setIsUnderline(int isUnderline) {
        this.isUnderline = isUnderline;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
