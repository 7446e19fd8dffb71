/*
 * A request body with setters only. Every id defaults to 0 and remark to null until it is set.
 */
package cn.lanlavo.international.modules.community.subscription.m.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

/**
 * Reports a subscription content under a report category, with an optional remark.
 */
public class ReportSubscriptionRequest extends BaseRequestEntity {

    private long userId;
    private int categoryId;
    private long subscriptionId;
    private long contentId;
    /**
     * Carried next to subscriptionId and contentId; the class does not say which report uses it.
     */
    private long groupId;
    /**
     * Free text; if it is never set, it stays null.
     */
    private String remark;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setSubscriptionId(long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
