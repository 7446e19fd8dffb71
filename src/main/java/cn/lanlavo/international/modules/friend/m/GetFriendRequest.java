/*
 * Request body pairing a user id with the id of the one friend whose details are fetched.
 */
package cn.lanlavo.international.modules.friend.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

/**
 * 获取好友FriendDetail API
 */
public class GetFriendRequest extends BaseRequestEntity {
    public long userId;//用户ID
    public long userFriendId;//好友ID
}
