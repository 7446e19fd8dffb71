/*
 * A request body with a single setter; subscriptionId stays 0 until it is set.
 */
package cn.lanlavo.international.modules.community.subscription.m.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

/**
 * Asks for the details of one subscription.
 */
public class GetSubscriptionInfoRequest extends BaseRequestEntity {

    private long subscriptionId;

    public void setSubscriptionId(long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }
}
