/*
 * A query holding the user id and the collection group id as longs, each set through its own
 * setter. It extends BaseEntity rather than a request base class.
 */
package cn.lanlavo.international.modules.expression.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

/**
 * Materials in one of the user's collection groups.
 */
public class GetCollectMaterialRequest extends BaseEntity {

    private long userId;
    private long groupId;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
