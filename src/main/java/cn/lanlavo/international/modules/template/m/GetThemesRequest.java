/*
 * Plain request bean carrying a group id, a system type and a user id. All three start at zero
 * until their setters are called.
 */
package cn.lanlavo.international.modules.template.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class GetThemesRequest extends BaseEntity {
    private int groupId;
    private int sysType;
    private long userId;

    public int getGroupId() {
        return groupId;
    }

    public int getSysType() {
        return sysType;
    }

    public long getUserId() {
        return userId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setSysType(int sysType) {
        this.sysType = sysType;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
