/*
 * A request body with setters only. The server reads the page fields to choose which slice of the
 * user's groups to send.
 */
package cn.lanlavo.international.modules.community.material.m.request;

import cn.lanlavo.international.modules.base.model.BaseEntity;

/**
 * Paged group names of a user; type picks which groups the server lists.
 */
public class GetUserGroupNameRequest extends BaseEntity {

    private long userId;
    private int type;
    /**
     * Pages start at 1 unless setPageIndex is called.
     */
    private int pageIndex = 1;
    /**
     * pageSize has no default, so it is 0 unless setPageSize is called.
     */
    private int pageSize;

    public void setUserId(long userId) {
        this.userId = userId;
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
