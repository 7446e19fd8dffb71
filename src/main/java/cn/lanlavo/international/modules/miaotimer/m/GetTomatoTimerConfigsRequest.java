/*
 * Request entity with one field of its own. userId stays 0 until setUserId is called, so set it
 * before the request is used.
 */
package cn.lanlavo.international.modules.miaotimer.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

/**
 * Request body for all tomato timer configs of one user.
 */
public class GetTomatoTimerConfigsRequest extends BaseRequestEntity {

    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
