/*
 * Read-only wrapper that pairs a category string with a XiaoMiPushContent payload; the setters are
 * private, so callers only read the values, which stay null until set.
 */
package cn.lanlavo.international.modules.push.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class XiaoMiPushMessage extends BaseEntity {

    private String category;
    private XiaoMiPushContent data;

    private void setCategory(String category) {
        this.category = category;
    }

    private void setData(XiaoMiPushContent data) {
        this.data = data;
    }

    public String getCategory() {
        return category;
    }

    public XiaoMiPushContent getData() {
        return data;
    }

}
