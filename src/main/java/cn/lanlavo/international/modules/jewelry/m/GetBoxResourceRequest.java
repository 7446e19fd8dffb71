/*
 * Carries the three values of a box-resource lookup (system type, type and user id) as a mutable
 * bean; every field stays 0 until its setter runs.
 */
package cn.lanlavo.international.modules.jewelry.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class GetBoxResourceRequest extends BaseEntity{
    private int sysType;
    private int type;
    private long userId;

    public int getSysType() {
        return sysType;
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public void setSysType(int sysType) {
        this.sysType = sysType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * The text lists userId first and leaves out anything held by BaseEntity.
     */
    @Override
    public String toString() {
        return "GetBoxResourceRequest{" +
                "userId=" + userId +
                ", sysType=" + sysType +
                ", type=" + type +
                '}';
    }
}
