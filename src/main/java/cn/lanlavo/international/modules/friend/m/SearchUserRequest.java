/*
 * Request body for a user search, pairing the searching user's id with a keyWord string.
 */
package cn.lanlavo.international.modules.friend.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class SearchUserRequest extends BaseRequestEntity {

    public long userId;
    public String keyWord;


}
