/*
 * Holds one material group from a ranking or latest list, with its owner, counters, materials and
 * a collect flag. Its layout code comes from the material count, using the same mapping as the
 * other group models. Its follow state is the integer followState, which is interpreted and
 * advanced through UserModel.
 */
package cn.lanlavo.international.modules.community.material.m;

import cn.lanlavo.international.entity.UserModel;

import java.util.List;

/**
 * 获取排行/最新素材组
 */

public class GetMaterialGroupRankModel extends CommunityBaseModel {

    private long groupId;
    private String groupName;
    private String remark;
    private long userId;
    private String nickName;
    private String pic;
    private String createDate;
    private int collectCount;
    private int commentCount;
    private int printCount;
    /**
     * A follow-state code given meaning only by UserModel, through isFollowing and
     * updateFollowState.
     */
    private int followState;
    /**
     * Must be non-null before getItemType runs, since that method calls size() on it.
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

    public int getFollowState() {
        return followState;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    public int getItemType() {
        // 0 materials maps to ITEM_TYPE_ONE, 1 to 4 map to the count itself, and more than 4 maps
        // to ITEM_TYPE_MORE. For example, 4 gives ITEM_TYPE_FOUR and 6 gives 5. A value stored
        // through setItemType is never returned here.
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

    public String getNickName() {
        return nickName;
    }

    public String getPic() {
        return pic;
    }

    public int getPrintCount() {
        return printCount;
    }

    public boolean isFollowing(){
        // Decided by UserModel from followState alone.
        return UserModel.isFollowing(followState);
    }
    public String getRemark() {
        return remark;
    }

    public long getUserId() {
        return userId;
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

    public void setFollowState(int followState) {
        this.followState = followState;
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

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void updateFollowState() {
        // Overwrites followState with the next state from UserModel, so a following isFollowing
        // call reflects the change.
        this.followState = UserModel.updateFollowState(followState);
    }
}
