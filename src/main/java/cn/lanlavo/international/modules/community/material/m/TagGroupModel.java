/*
 * Holds a page of material-group tags: a total count and the tag groups, each with an id, name and
 * cover image. totalCount is stored as received and is not derived from the size of groups, so the
 * two can differ.
 */
package cn.lanlavo.international.modules.community.material.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 素材组标签
 */

public class TagGroupModel extends BaseEntity {

    private int totalCount;
    private List<GroupsBean> groups;

    public List<GroupsBean> getGroups() {
        return groups;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setGroups(List<GroupsBean> groups) {
        this.groups = groups;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Serializable, so single tags can be placed in a Bundle or Intent extra. Its groupId is an
     * int, while the group models in this package use long group ids.
     */
    public static class GroupsBean implements Serializable {

        private int groupId;
        private String groupName;
        private String coverImg;

        public String getCoverImg() {
            return coverImg;
        }

        public int getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }
    }
}
