/*
 * Holds filter and paging values: an author user id, a group name, a page index, a page size and
 * the requesting user id. Nothing here sets defaults, so an unset page index and page size are
 * both 0. GetSquareMaterialRequest differs: it starts at page 1 with 15 items.
 */
package cn.lanlavo.international.modules.community.material.m.request;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class GetMaterialsByGroupNameRequest extends BaseEntity {

    /**
     * The author id and the requesting userId are separate fields, and each must be set on its
     * own.
     */
    private long authorUserId;
    private String groupName;
    private int pageIndex;
    private int pageSize;
    private long userId;

    public long getAuthorUserId() {
        return authorUserId;
    }

    public String getGroupName() {
        return groupName;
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

    public void setAuthorUserId(long authorUserId) {
        this.authorUserId = authorUserId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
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
