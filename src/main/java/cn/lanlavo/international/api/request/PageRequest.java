/*
 * Paging request with public pageIndex and pageSize, both 0 until assigned; the constants give
 * index 0, index 1 and a size of 20.
 */
package cn.lanlavo.international.api.request;

public class PageRequest extends UserRequest {
    public static final int PAGE_INDEX_ALL = 0;
    public static final int PAGE_INDEX_FIRST = 1;
    public static final int DEFAULT_PAGE_SIZE = 20;
    public int pageIndex;
    public int pageSize;

}
