/*
 * Request entity for one editor item: an int type, its content, and its formatting attributes kept
 * as a JSON string. The two typed constructors serialise either a list of text-format ranges or a
 * single image attribute object through JsonUtils.toJson2. The setters let a caller place an
 * already serialised string directly.
 */
package cn.lanlavo.international.modules.community.subscription.widget;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;
import cn.lanlavo.international.modules.community.subscription.widget.m.EditorImageAttrModel;
import cn.lanlavo.international.modules.community.subscription.widget.m.EditorTextAttrModel;
import cn.lanlavo.international.utils.JsonUtils;

import java.util.List;

/**
 * 编辑器的数据类
 */

public class EditorDataItemModel extends BaseRequestEntity {
    private int type;
    private String content;
    private String attribute;

    public EditorDataItemModel(){}

    public String getAttribute() {
        return attribute;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Text items may carry several format ranges, so the whole list is serialised into one
     * attribute string.
     */
    public EditorDataItemModel(int type, String content, List<EditorTextAttrModel> attrs) {
        this.type = type;
        this.content = content;
        this.attribute = JsonUtils.toJson2(attrs);
    }

    public EditorDataItemModel(int type, String content, EditorImageAttrModel attrs) {
        this.type = type;
        this.content = content;
        this.attribute = JsonUtils.toJson2(attrs);
    }

}
