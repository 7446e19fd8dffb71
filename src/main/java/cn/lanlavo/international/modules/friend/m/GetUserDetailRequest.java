/*
 * Request body naming, by userId, the single user whose details are requested.
 */
package cn.lanlavo.international.modules.friend.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class GetUserDetailRequest extends BaseRequestEntity {

    public long userId;//用户ID
}
