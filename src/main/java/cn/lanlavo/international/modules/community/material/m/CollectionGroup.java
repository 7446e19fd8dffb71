/*
 * A plain Serializable bean with a getter and setter for each field, so a folder can be passed
 * inside an Intent or a Bundle. All three fields default to 0 or null until they are set.
 */
package cn.lanlavo.international.modules.community.material.m;

import java.io.Serializable;

/**
 * One of the user's collection folders as the server lists it: its id, name and how many
 * materials it holds.
 */
public class CollectionGroup implements Serializable {

    private long groupId;
    private String groupName;
    private int groupSize;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupSize() {
        return groupSize;
    }

    public void setGroupSize(int groupSize) {
        this.groupSize = groupSize;
    }
}
