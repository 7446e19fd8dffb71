/*
 * A request body with setters only; both ids stay 0 until they are set.
 */
package cn.lanlavo.international.modules.community.subscription.m.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

/**
 * Deletes a subscription owned by the user.
 */
public class DeleteSubscriptionRequest extends BaseRequestEntity {

    private long userId;
    private long subscriptionId;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setSubscriptionId(long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }
}
