/*
 * Request entity that adds one long fontId, set and read through its accessors, to the fields
 * inherited from BaseRequestEntity.
 */
package cn.lanlavo.international.modules.font.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class AddUserFontRequest extends BaseRequestEntity {

    private long fontId;

    public long getFontId() {
        return fontId;
    }

    public void setFontId(long fontId) {
        this.fontId = fontId;
    }
}
