/*
 * Minimal friend entry with just a url and a user name as public fields.
 */
package cn.lanlavo.international.modules.friend.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class MyFriendInfo extends BaseEntity {
    public String url;
    public String userName;
}
