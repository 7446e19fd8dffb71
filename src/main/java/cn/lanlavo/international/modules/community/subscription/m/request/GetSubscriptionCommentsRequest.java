/*
 * A paged request that extends PullToRefreshBaseRequest. getPageIndex is its only getter, so a
 * caller can read the current page and then set the next one.
 */
package cn.lanlavo.international.modules.community.subscription.m.request;

import cn.lanlavo.international.modules.base.model.PullToRefreshBaseRequest;

/**
 * Paged comments of a content (type 0) or the replies under one comment (type 1); pages start at 1.
 */
public class GetSubscriptionCommentsRequest extends PullToRefreshBaseRequest {

    private long userId;
    private long contentId;
    /**
     * Only counts for type 1, the replies under one comment.
     */
    private long commentId;
    private int type;
    /**
     * The first page is 1 by default. After loading page 2, a caller would set 3.
     */
    private int pageIndex = 1;
    /**
     * 15 per page unless setPageSize is called.
     */
    private int pageSize = 15;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
