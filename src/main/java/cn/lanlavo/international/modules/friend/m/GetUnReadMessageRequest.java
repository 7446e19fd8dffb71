/*
 * Request body for unread messages that holds a user id, which its only constructor requires when
 * the object is created.
 */
package cn.lanlavo.international.modules.friend.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

/**
 * 获取未读消息 API
 */
public class GetUnReadMessageRequest extends BaseRequestEntity {
    public long userId;

    public GetUnReadMessageRequest(long userId) {
        this.userId = userId;
    }
}
