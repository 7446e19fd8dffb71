/*
 * Same shape as SearchUsersByMobiesRequest: a user id plus an array of mobile numbers.
 */
package cn.lanlavo.international.modules.friend.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class SearchUsersByMobilesRequest extends BaseRequestEntity {
    public long userId;
    public String[] mobiles;
}
