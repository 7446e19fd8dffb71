/*
 * Holds the request body that looks up a theme by name, system type and user id. It adds only
 * getters and setters to BaseRequestEntity.
 */
package cn.lanlavo.international.modules.edit.label.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class GetThemeRequest extends BaseRequestEntity {

    private String name;
    /**
     * An int that is 0 unless setSysType is called.
     */
    private int sysType;
    private long userId;

    public String getName() {
        return name;
    }

    public int getSysType() {
        return sysType;
    }

    public long getUserId() {
        return userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSysType(int sysType) {
        this.sysType = sysType;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
