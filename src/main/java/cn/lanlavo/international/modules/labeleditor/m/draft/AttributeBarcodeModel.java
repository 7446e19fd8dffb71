/*
 * Holds an integer code type and a text string as a mutable bean; setters store values unchecked,
 * so text stays null and codeType 0 until set.
 */
package cn.lanlavo.international.modules.labeleditor.m.draft;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class AttributeBarcodeModel extends BaseEntity {
    private int codeType;
    private String text;

    public int getCodeType() {
        return codeType;
    }

    public String getText() {
        return text;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public void setText(String text) {
        this.text = text;
    }
}
