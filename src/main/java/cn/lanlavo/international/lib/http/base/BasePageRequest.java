/*
 * Adds two paging ints to the request model. Both stay 0 until their setters run, and subclasses
 * such as DraftListRequest inherit them.
 */
package cn.lanlavo.international.lib.http.base;

/**
 * Request body for a paged list: the page index (from 1) and the page size.
 */
public class BasePageRequest extends BaseRequestModel {

    protected int pageIndex;
    protected int pageSize;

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
}
