/*
 * Template-list request for one group, built on BasePageRequest.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.request;

import cn.lanlavo.international.lib.http.base.BasePageRequest;

public class LabelTemplateRequest extends BasePageRequest {

    protected long groupId;

    /**
     * By default it requests one page of up to 999 templates from index 1, the same values
     * PageRequest.setAll uses.
     */
    public LabelTemplateRequest() {
        this.pageIndex = 1;
        this.pageSize = 999;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
