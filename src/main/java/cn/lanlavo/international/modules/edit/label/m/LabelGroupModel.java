/*
 * A read-only group entry with getters only. groupId is 0 and name is null when the listed data
 * lacks them.
 */
package cn.lanlavo.international.modules.edit.label.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

/**
 * A label template group as the server lists it.
 */
public class LabelGroupModel extends BaseEntity {

    private int groupId;
    private String name;

    public int getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }
}
