/*
 * Holds a user id, a group id and an int type, with TYPE_LIKE (1) and TYPE_UNLIKE (0) as the named
 * values for type.
 */
package cn.lanlavo.international.modules.community.material.m.request;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class UpdateLikeRequest extends BaseEntity {

    public static int TYPE_LIKE = 1;
    public static int TYPE_UNLIKE = 0;

    private long userId;
    private long groupId;
    /**
     * Left unset, type is 0, which equals TYPE_UNLIKE.
     */
    private int type ;

    public long getGroupId() {
        return groupId;
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
