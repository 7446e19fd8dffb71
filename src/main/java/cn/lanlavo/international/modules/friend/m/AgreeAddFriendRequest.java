/*
 * Request body answering an add-friend message: message id, sender, receiver, content and the
 * remark to keep for the new friend.
 */
package cn.lanlavo.international.modules.friend.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class AgreeAddFriendRequest extends BaseRequestEntity {
    public int messageId;//消息Id
    public long fromUserId;//消息发起者ID
    public long toUserId;//消息接收的ID
    public String content;//内容
    public String friendRemark;//好友备注

}
