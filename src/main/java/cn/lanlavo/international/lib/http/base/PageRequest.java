/*
 * User-scoped request with paging fields; constants name the first index, an all-pages index and a
 * default size, but both fields start at 0 until set.
 */
package cn.lanlavo.international.lib.http.base;

import cn.lanlavo.international.lib.http.module.labeleditor.request.UserRequestModel;

/**
 *  default page size is 20 and first index is 1.
 */

public class PageRequest extends UserRequestModel {

    public static final int PAGE_INDEX_FIRST = 1;
    public static final int PAGE_INDEX_ALL = 0;
    public static final int DEFAULT_PAGE_SIZE = 20;


    public int pageIndex;
    public int pageSize;

    public PageRequest(long userId) {
        super(userId);
    }

    /**
     * Asks for one page of up to 999 items that starts at index 1.
     */
    public void setAll() {
        this.pageSize = 999;
        this.pageIndex = 1;
    }
}
