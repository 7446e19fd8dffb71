/*
 * Paged request for the frames of one group, holding a group id, a page index and a page size.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.request;

import cn.lanlavo.international.lib.http.base.BaseRequestModel;

public class FrameListRequest extends BaseRequestModel {

    private long groupId;

    private int pageIndex;

    private int pageSize;

    /**
     * Leaves all three fields at 0 until the setters are called.
     */
    public FrameListRequest() {}

    /**
     * Sets every field at once; for example, (5, 1, 20) gives groupId 5, pageIndex 1 and pageSize
     * 20.
     */
    public FrameListRequest(long groupId, int pageIndex, int pageSize) {
        this.groupId = groupId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
