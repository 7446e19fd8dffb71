/*
 * LitePal-persistable, serializable holder for text ids, kept together in one string rather than
 * in a list.
 */
package cn.lanlavo.international.modules.edit.text.m;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class TextIdsRequest extends DataSupport implements Serializable {

    private String textIds;

    public String getTextIds() {
        return textIds;
    }

    public void setTextIds(String textIds) {
        this.textIds = textIds;
    }
}
