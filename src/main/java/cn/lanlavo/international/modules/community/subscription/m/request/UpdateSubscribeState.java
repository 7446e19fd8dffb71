/*
 * Carries the user id, the subscription id and the subscribe flag for one change of subscription
 * state. The class has only setters, so callers fill it and the values leave only through its
 * fields.
 */
package cn.lanlavo.international.modules.community.subscription.m.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

/**
 * Subscribes (type 1) to or unsubscribes (type 0) from a subscription.
 */
public class UpdateSubscribeState extends BaseRequestEntity {

    private long userId;
    private long subscriptionId;
    /**
     * The flag is not checked here, so values other than 1 and 0 pass through unchanged.
     */
    private int type;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setSubscriptionId(long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
