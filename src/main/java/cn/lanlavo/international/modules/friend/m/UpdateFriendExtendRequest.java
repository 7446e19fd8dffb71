/*
 * Request body that updates one named extended property of a friend: pName names the property and
 * pValue holds its new value as a string.
 */
package cn.lanlavo.international.modules.friend.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class UpdateFriendExtendRequest extends BaseRequestEntity {
    public long userId;//用户ID
    public long userFriendId;//好友ID
    public String pName;//名称
    public String pValue;//值

    /**
     * Prints all four fields.
     */
    @Override
    public String toString() {
        return "UpdateFriendExtendRequest{" +
                "userId=" + userId +
                ", userFriendId=" + userFriendId +
                ", pName='" + pName + '\'' +
                ", pValue='" + pValue + '\'' +
                '}';
    }
}
