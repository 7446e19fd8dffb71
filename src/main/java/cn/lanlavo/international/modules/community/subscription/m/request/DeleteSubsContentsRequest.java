/*
 * A request body with setters only. All the ids to delete travel in one string, not in a list.
 */
package cn.lanlavo.international.modules.community.subscription.m.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

/**
 * Deletes contents of a subscription; contentIds is a comma-separated id list such as "4,9,12".
 */
public class DeleteSubsContentsRequest extends BaseRequestEntity {

    private long userId;
    private long subscriptionId;
    private String contentIds;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setSubscriptionId(long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    /**
     * The class does no splitting or checking, so the caller joins the ids; for example, 4, 9 and
     * 12 become "4,9,12".
     */
    public void setContentIds(String contentIds) {
        this.contentIds = contentIds;
    }
}
