/*
 * Response model for one group: a long id and a name, both changed through setters and left at 0
 * and null until set.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.response;

import cn.lanlavo.international.lib.http.base.BaseResponseModel;

/**
 * One label template group; its templates are loaded when its page is shown.
 */
public class LabelTemplateGroupResponse extends BaseResponseModel {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
