/*
 * Plain holder of a scan group. contentCount has no setter and no constructor sets it, so it stays
 * 0 unless it is filled from outside the class.
 */
package cn.lanlavo.international.modules.miaoscan.m;

import java.io.Serializable;

/**
 * A scan group as the server lists it; id 0 stands for "all".
 */
public class GroupModel implements Serializable {

    private int groupId;
    private String groupName;
    private int contentCount;

    public GroupModel() {
    }

    /**
     * Builds a local entry such as the id-0 "all" group; its content count stays 0.
     */
    public GroupModel(int groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getContentCount() {
        return contentCount;
    }
}
