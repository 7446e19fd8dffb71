/*
 * Carries the same two fields as the barcode model, an integer code type and text, but as a
 * separate type; nothing here converts between them or checks values.
 */
package cn.lanlavo.international.modules.labeleditor.m.draft;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class AttributeQrCodeModel extends BaseEntity {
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
