/*
 * A paging query over the user's box resource drafts. The user fields come from UserRequest, and
 * this class adds a page index, a page size and a type, each with a getter and setter.
 */
package cn.lanlavo.international.modules.factory.m.request;

import cn.lanlavo.international.api.request.UserRequest;

/**
 * One page of the user's box resource drafts of a type (1 to-do lists, else sticky notes).
 */
public class GetUserBoxResourcesRequest extends UserRequest {

    /**
     * No defaults are set, so the page index and page size stay 0 until the caller sets them.
     */
    private int pageIndex;
    private int pageSize;
    private int type;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
