/*
 * Holds paging state: a page index starting at 1, a page size of 10, and flags for a load in
 * progress and for the last page reached. The caller moves the index with addPageIndex and starts
 * over with reset.
 */
package cn.lanlavo.international.entity;

import java.io.Serializable;

public class PageModel implements Serializable {
    private static final int PAGESIZE = 10;

    /**
     * pageIndex : 1
     * pageSize : 10
     */

    private int pageIndex = 1;
    private int pageSize = PAGESIZE;
    private boolean isPageLoading;
    private boolean isPageEnd;

    public PageModel() {
    }

    /**
     * Restores the index and both flags to their start values but keeps pageSize. For example,
     * after two calls to addPageIndex the index is 3, and reset brings it back to 1.
     */
    public void reset(){
        pageIndex = 1;
        isPageLoading = false;
        isPageEnd = false;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isPageLoading() {
        return isPageLoading;
    }

    public void setPageLoading(boolean pageLoading) {
        isPageLoading = pageLoading;
    }

    public boolean isPageEnd() {
        return isPageEnd;
    }

    public void setPageEnd(boolean pageEnd) {
        isPageEnd = pageEnd;
    }

    public void addPageIndex() {
        // Does not check isPageEnd, so callers must check it before moving to the next page.
        pageIndex ++;
    }
}
