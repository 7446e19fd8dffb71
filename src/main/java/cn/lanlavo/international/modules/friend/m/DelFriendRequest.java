/*
 * Request body naming a user and the id of the friend to delete from that user.
 */
package cn.lanlavo.international.modules.friend.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class DelFriendRequest extends BaseRequestEntity {
    public long userId;//用户ID
    public long userFriendId;//被删除的好友ID
}
