/*
 * A paged request that extends PullToRefreshBaseRequest. getPageIndex is its only getter, so a
 * caller can read the current page and then set the next one.
 */
package cn.lanlavo.international.modules.community.subscription.m.request;

import cn.lanlavo.international.modules.base.model.PullToRefreshBaseRequest;

/**
 * Paged subscription list; isAll picks which ones (1 all; see modules.subscription.m.GetSubscriptionsRequest for the codes), filtered by keyword and category (-1 none).
 */
public class GetSubscriptionsRequest extends PullToRefreshBaseRequest {

    private long userId;
    private int isAll;
    /**
     * Starts as an empty string, not null, so the field is always present.
     */
    private String keyWord = "";
    private int categoryId = -1;
    /**
     * Defaults to page 1 with 15 items per page, as in the other paged subscription requests.
     */
    private int pageIndex = 1;
    private int pageSize = 15;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setIsAll(int isAll) {
        this.isAll = isAll;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
