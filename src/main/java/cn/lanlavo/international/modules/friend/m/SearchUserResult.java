/*
 * One user returned by a search: profile fields, a city name and an isFriend int, built on the
 * shared request base class.
 */
package cn.lanlavo.international.modules.friend.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class SearchUserResult extends BaseRequestEntity {

    public long userId;
    public String sex;
    public String userAge;
    public String userName;
    public String nickName;
    public String pic;
    /**
     * Kept as an int, not a boolean; this class does not interpret its values.
     */
    public int isFriend;
    public String personalSign;
    public String cityName;

    /**
     * Prints every field except cityName.
     */
    @Override
    public String toString() {
        return "SearchUserResult{" +
                "userId=" + userId +
                ", sex='" + sex + '\'' +
                ", userAge='" + userAge + '\'' +
                ", userName='" + userName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", pic='" + pic + '\'' +
                ", isFriend=" + isFriend +
                ", personalSign='" + personalSign + '\'' +
                '}';
    }
}
