/*
 * Request body sending the user's id together with an array of mobile numbers to look up.
 */
package cn.lanlavo.international.modules.friend.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class SearchUsersByMobiesRequest extends BaseRequestEntity {
    public long userId;
    public String[] mobiles;
}
