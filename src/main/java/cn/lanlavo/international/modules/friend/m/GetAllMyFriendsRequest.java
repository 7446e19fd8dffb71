/*
 * Request body carrying the id of the user whose friend list is requested.
 */
package cn.lanlavo.international.modules.friend.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class GetAllMyFriendsRequest extends BaseRequestEntity {
    public long userId;
}
