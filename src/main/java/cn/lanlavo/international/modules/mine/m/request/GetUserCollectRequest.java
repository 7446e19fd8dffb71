/*
 * Carries only the user id, written through setUserId; an unset id stays 0.
 */
package cn.lanlavo.international.modules.mine.m.request;

import cn.lanlavo.international.modules.base.model.BaseEntity;

/**
 * The user's collection groups that hold materials.
 */
public class GetUserCollectRequest extends BaseEntity {

    private long userId;

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
