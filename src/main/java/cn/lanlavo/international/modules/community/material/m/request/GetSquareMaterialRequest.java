/*
 * Paging, grouping and keyword values for a request that extends PullToRefreshBaseRequest. Most
 * fields are preset, so a fresh instance is usable without calling any setter.
 */
package cn.lanlavo.international.modules.community.material.m.request;

import cn.lanlavo.international.modules.base.model.PullToRefreshBaseRequest;

public class GetSquareMaterialRequest extends PullToRefreshBaseRequest {

    /**
     * These constants seed the fields below, so a new instance reads page 1, 15 items per page and
     * a group size of 10.
     */
    public static final int PAGE_SIZE = 15;
    public static final int DEFAULT_PAGE_INDEX = 1;
    public static final int DEFAULT_GROUP_SIZE = 10;

    private int groupSize = DEFAULT_GROUP_SIZE;
    /**
     * Starts as an empty string rather than null, though setKeyWord accepts null and would replace
     * it.
     */
    private String keyWord = "";
    private int pageIndex = DEFAULT_PAGE_INDEX;
    private int pageSize = PAGE_SIZE;
    /**
     * The only field without a preset; it stays 0 until setUserId is called.
     */
    private long userId;

    public int getGroupSize() {
        return groupSize;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getUserId() {
        return userId;
    }

    public void setGroupSize(int groupSize) {
        this.groupSize = groupSize;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
