/*
 * Request object that pairs a user id and a group id with a string of material ids. Values are
 * only stored and read through the accessors, and the format of materialIds is not enforced here.
 */
package cn.lanlavo.international.modules.mine.m.request;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class TopCollectsRequest extends BaseEntity {

    private long userId;
    private String materialIds;
    /**
     * groupId is a primitive long, so a group that was never set reads as 0.
     */
    private long groupId;

    public long getGroupId() {
        return groupId;
    }

    public String getMaterialIds() {
        return materialIds;
    }

    public long getUserId() {
        return userId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setMaterialIds(String materialIds) {
        this.materialIds = materialIds;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
