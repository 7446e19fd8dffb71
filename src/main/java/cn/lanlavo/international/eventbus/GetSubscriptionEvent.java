/*
 * Carries a message id as a public field; the no-arg constructor sets MsgID to 0.
 */
package cn.lanlavo.international.eventbus;

import cn.lanlavo.international.modules.base.model.BaseEntity;

/**
 * 获取了订阅号消息之后，然后更新
 */
public class GetSubscriptionEvent extends BaseEntity {
    public int MsgID;

    public GetSubscriptionEvent() {
        this.MsgID = 0;
    }

    public GetSubscriptionEvent(int MsgID) {
        this.MsgID = MsgID;
    }

}
