/*
 * Mutable bean with a long group id, an int type whose allowed values are not defined here, a long
 * user id and a list of Integer material ids.
 */
package cn.lanlavo.international.modules.community.material.m.request;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.util.List;

public class UpdateCollectionRequest extends BaseEntity {

    private long groupId;
    private int type;
    private long userId;
    /**
     * Null until set. The setter keeps the caller's list itself, so edits made to that list
     * afterwards change this request too.
     */
    private List<Integer> materialIds;

    public long getGroupId() {
        return groupId;
    }

    public List<Integer> getMaterialIds() {
        return materialIds;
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

    public void setMaterialIds(List<Integer> materialIds) {
        this.materialIds = materialIds;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
