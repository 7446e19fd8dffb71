/*
 * The group id is set only by the constructor and has no setter, so each request names exactly one
 * group.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.request;

import cn.lanlavo.international.lib.http.base.BaseRequestModel;

/**
 * Request body for the icons of one group.
 */
public class IconListRequest extends BaseRequestModel {

    private String groupId;

    public IconListRequest(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
