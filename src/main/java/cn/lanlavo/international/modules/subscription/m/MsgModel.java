/*
 * Holds a subscription id and a user id. The subscription id is read and written only through
 * getSubid and setSubid, so the accessor names differ from the field name.
 */
package cn.lanlavo.international.modules.subscription.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class MsgModel extends BaseEntity {

    private int subscriptionId;
    private long userId;

    public int getSubid() {
        return subscriptionId;
    }

    public long getUserId() {
        return userId;
    }

    public void setSubid(int id) {
        this.subscriptionId = id;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
