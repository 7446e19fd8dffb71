/*
 * One match from a lookup by mobile number: the user's id and names, the number, its contact-book
 * name, picture and an isFriend int.
 */
package cn.lanlavo.international.modules.friend.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class SearchUsersByMobiesResponse extends BaseEntity {
    public long userId;//用户Id
    public String userName;//用户姓名
    public String nickName;//用户昵称
    public String mobile;//用户手机号码
    public String telName;//用户电话名称
    public String pic;//用户头像
    public int isFriend;//是否已添加为好友
}
