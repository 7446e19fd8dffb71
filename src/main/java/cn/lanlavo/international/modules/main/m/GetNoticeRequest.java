/*
 * Request body carrying only a user id, which the constructor sets.
 */
package cn.lanlavo.international.modules.main.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class GetNoticeRequest extends BaseRequestEntity {
    public long userId;

    public GetNoticeRequest(long userId) {
        this.userId = userId;
    }
}
