/*
 * Request body giving a user id, a friend id and the new remark text for that friend.
 */
package cn.lanlavo.international.modules.friend.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

/**
 * 更新好友备注 API
 */
public class UpdateFriendRemarkRequest extends BaseRequestEntity {
    public long userId;//用户ID
    public long userFriendId;//好友ID
    public String friendRemark;//好友备注
}
