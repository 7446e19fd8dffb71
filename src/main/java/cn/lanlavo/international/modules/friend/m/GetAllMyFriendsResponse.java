/*
 * Response holding the friendVerssion number and the friends as a list of FriendsDetailInfo
 * entries.
 */
package cn.lanlavo.international.modules.friend.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.util.List;

public class GetAllMyFriendsResponse extends BaseEntity {
    public int friendVerssion;
    public List<FriendsDetailInfo> users;
}
