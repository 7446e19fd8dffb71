/*
 * Mutable bean carrying a group name and a long user id through paired getters and setters, adding
 * no logic beyond what BaseEntity provides.
 */
package cn.lanlavo.international.modules.community.material.m.request;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class AddGroupRequest extends BaseEntity {

    private String groupName;
    private long userId;

    public String getGroupName() {
        return groupName;
    }

    public long getUserId() {
        return userId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
