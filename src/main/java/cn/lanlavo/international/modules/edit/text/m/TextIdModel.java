/*
 * LitePal-persistable, serializable base model holding a text record's numeric id, which the print
 * models inherit.
 */
package cn.lanlavo.international.modules.edit.text.m;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class TextIdModel extends DataSupport implements Serializable {

    private long textId;

    public long getTextId() {
        return textId;
    }

    public void setTextId(long textId) {
        this.textId = textId;
    }
}
