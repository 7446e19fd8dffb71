/*
 * Result entity with a subscription id, user id, nickname and state, plus a timestamp and a
 * welcome text.
 */
package cn.lanlavo.international.modules.subscription.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class UpdateSubscriptionResult extends BaseEntity {

    public int subscriptionId;
    public long userId;
    public String nickName;
    public int state;
    public long timeStamp;
    public String welcome;
}
