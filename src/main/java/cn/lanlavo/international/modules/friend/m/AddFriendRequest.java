/*
 * Request body for the add-friend call, carrying sender id, receiver id and message content on top
 * of BaseRequestEntity.
 */
package cn.lanlavo.international.modules.friend.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

/**
 * 添加好友API
 */
public class AddFriendRequest extends BaseRequestEntity {
    public long fromUserId;//消息发起者ID
    public long toUserId;//消息接收的ID
    public String content;//内容
}
