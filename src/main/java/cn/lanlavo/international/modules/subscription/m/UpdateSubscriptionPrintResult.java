/*
 * Result entity with a subscription id, a user id, a nickname and an int state.
 */
package cn.lanlavo.international.modules.subscription.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class UpdateSubscriptionPrintResult extends BaseEntity{

    public int subscriptionId;
    public long userId;
    public String nickName;
    public int state;
}
