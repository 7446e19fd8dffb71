/*
 * Holds one of the current user's own material groups: name, remark, counters, collect flag and
 * materials, with no owner or follow fields. Like the other group models, it derives its layout
 * code from the number of materials instead of using the stored item type.
 */
package cn.lanlavo.international.modules.community.material.m;

import java.util.List;

/**
 * 获取我的素材组列表
 */

public class GetUserMaterialGroupsModel extends CommunityBaseModel {

    private long groupId;
    private String groupName;
    private String remark;
    private String createDate;
    private int collectCount;
    private int commentCount;
    private int printCount;
    /**
     * Must be assigned before getItemType runs, because that method calls size() on it.
     */
    private List<MaterialsBean> materials;
    private boolean isCollected;
    public int getCollectCount() {
        return collectCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    public int getItemType() {
        // A count of 0 yields ITEM_TYPE_ONE, and counts 1 to 4 yield themselves, matching
        // ITEM_TYPE_ONE to ITEM_TYPE_FOUR. Anything above 4 yields ITEM_TYPE_MORE; for example, 2
        // materials give 2 and 9 give 5.
        if (getMaterials().size() == 0)
            return ITEM_TYPE_ONE;
        else if (getMaterials().size() > 4)
            return ITEM_TYPE_MORE;
        else
            return getMaterials().size();
    }

    public List<MaterialsBean> getMaterials() {
        return materials;
    }

    public int getPrintCount() {
        return printCount;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setMaterials(List<MaterialsBean> materials) {
        this.materials = materials;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
