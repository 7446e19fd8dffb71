/*
 * Request entity naming one subscription and one user by id; both fields stay 0 until set, and
 * toString prints both.
 */
package cn.lanlavo.international.modules.subscription.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class UpdateSubscriptionRequest extends BaseRequestEntity {

    public int subscriptionId;
    public long userId;

    @Override
    public String toString() {
        return "UpdateSubscriptionRequest{" +
                "subscriptionId=" + subscriptionId +
                ", userId=" + userId +
                '}';
    }
}
