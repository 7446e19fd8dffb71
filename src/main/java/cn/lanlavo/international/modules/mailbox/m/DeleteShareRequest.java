/*
 * Carries the share id and the mailbox owner's user id for a delete, with a toString that lists
 * both.
 */
package cn.lanlavo.international.modules.mailbox.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class DeleteShareRequest extends BaseEntity {

    /**
     * userId: 信箱主ID
     */
    public int shareId;
    public long userId;

    @Override
    public String toString() {
        return "DeleteShareRequest{" +
                "shareId=" + shareId +
                ", userId=" + userId +
                '}';
    }
}
