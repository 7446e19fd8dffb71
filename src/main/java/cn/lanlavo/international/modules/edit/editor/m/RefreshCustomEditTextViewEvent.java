/*
 * Wraps a single CustomEditText reference in a BaseEntity so it can be passed on as one object.
 * The constructor stores the view and the setter can swap it later.
 */
package cn.lanlavo.international.modules.edit.editor.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;
import cn.lanlavo.international.widget.CustomEditText;

public class RefreshCustomEditTextViewEvent extends BaseEntity {
    private CustomEditText customEditText;

    public RefreshCustomEditTextViewEvent(CustomEditText customEditText) {
        this.customEditText = customEditText;
    }

    public CustomEditText getCustomEditText() {
        return customEditText;
    }

    public void setCustomEditText(CustomEditText customEditText) {
        this.customEditText = customEditText;
    }
}
