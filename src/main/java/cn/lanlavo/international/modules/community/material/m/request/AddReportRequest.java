/*
 * Mutable bean with an int category id, long group and user ids, and a remark string. Unlike most
 * sibling requests it extends BaseRequestEntity rather than BaseEntity.
 */
package cn.lanlavo.international.modules.community.material.m.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class AddReportRequest extends BaseRequestEntity {

    private int categoryId;
    private long groupId;
    /**
     * The remark stays null unless set, while the numeric ids default to 0.
     */
    private String remark;
    private long userId;

    public int getCategoryId() {
        return categoryId;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getRemark() {
        return remark;
    }

    public long getUserId() {
        return userId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
