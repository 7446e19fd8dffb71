/*
 * Announces a message and carries the sender's user id; the no-arg constructor sets the id to 0.
 */
package cn.lanlavo.international.eventbus;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class GetMsgEvent extends BaseEntity {
    public long fromUserId;

    public GetMsgEvent() {
        this.fromUserId = 0;
    }

    public GetMsgEvent(long fromUserId) {
        this.fromUserId = fromUserId;
    }
}
