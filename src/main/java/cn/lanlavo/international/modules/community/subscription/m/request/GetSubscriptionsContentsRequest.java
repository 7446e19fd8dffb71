/*
 * A paged request, but unlike GetSubscriptionsRequest it extends BaseRequestEntity. getPageIndex
 * lets a caller read the current page before setting the next one.
 */
package cn.lanlavo.international.modules.community.subscription.m.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

/**
 * Paged contents of one subscription as seen by userId; pages start at 1.
 */
public class GetSubscriptionsContentsRequest extends BaseRequestEntity {

    private long userId;
    private long subscriptionId;
    /**
     * Defaults to the first page, 1, and to 15 items per page.
     */
    private int pageIndex = 1;
    private int pageSize = 15;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setSubscriptionId(long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
