/*
 * Holds one material group as shown in a community feed: its owner, counters, follow, like,
 * collect and report flags, and the list of materials. The row layout is derived from the number
 * of materials rather than from the stored item type. Follow state lives in the integer state,
 * which is read, advanced and mapped to a resource id through UserModel. isFollowed is a separate
 * boolean with its own setters.
 */
package cn.lanlavo.international.modules.community.material.m;

import cn.lanlavo.international.entity.UserModel;

import java.util.List;

public class CommunityMaterialModel extends CommunityBaseModel {
    private long groupId;
    private String groupName;
    private long userId;
    private String nickName;
    /**
     * totalLike, totalPrint and totalCollect are separate fields from likeCount and collectCount;
     * no method here derives one from the other.
     */
    private int totalLike;
    private int totalPrint;
    private int totalCollect;
    private String pic;
    /**
     * A follow-state code that only UserModel interprets; updateFollowState replaces it in place.
     */
    private int state;
    /**
     * Read by both isFollowed and isIsFollowed and written by both setFollowed and setIsFollowed,
     * so the two pairs are interchangeable; nothing ties it to state.
     */
    private boolean isFollowed;
    private boolean isCollected;
    private String createDate;
    private int collectCount;
    private int commentCount;
    private int likeCount;
    private String remark;

    /**
     * Must be set before getItemType is called, because that method calls size() on it without a
     * null check.
     */
    private List<MaterialsBean> materials;
    private boolean isLiked;
    private String userName;
    private boolean isReported;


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
        // Maps the material count to a layout code and ignores any value set through setItemType.
        // 0 materials gives ITEM_TYPE_ONE (1), 1 to 4 gives the count itself, which equals
        // ITEM_TYPE_ONE to ITEM_TYPE_FOUR, and more than 4 gives ITEM_TYPE_MORE (5). For example,
        // 3 materials yields 3 and 7 materials yields 5.
        if (getMaterials().size() == 0)
            return ITEM_TYPE_ONE;
        else if (getMaterials().size() > 4)
            return ITEM_TYPE_MORE;
        else
            return getMaterials().size();
    }

    public int getLikeCount() {
        return likeCount;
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

    public String getRemark() {
        return remark;
    }

    public int getState() {
        return state;
    }

    public boolean isFollowing() {
        // UserModel decides the answer from the integer state alone, not from the isFollowed flag.
        return UserModel.isFollowing(state);
    }

    public int getTotalCollect() {
        return totalCollect;
    }

    public int getTotalLike() {
        return totalLike;
    }

    public int getTotalPrint() {
        return totalPrint;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public boolean isIsFollowed() {
        return isFollowed;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public boolean isReported() {
        return isReported;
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

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIsFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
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

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReported(boolean reported) {
        isReported = reported;
    }

    public void setState(int state) {
        this.state = state;
    }
    public void updateFollowState() {
        // Stores the result of UserModel.updateFollowState, so later isFollowing and
        // getFollowStateResId calls see the new state.
        this.state = UserModel.updateFollowState(this.state);
    }
    public int getFollowStateResId() {
        // The resource id UserModel picks for the current state; call again after
        // updateFollowState to get the new one.
        return UserModel.getFollowStateResId(state);
    }

    public void setTotalCollect(int totalCollect) {
        this.totalCollect = totalCollect;
    }

    public void setTotalLike(int totalLike) {
        this.totalLike = totalLike;
    }

    public void setTotalPrint(int totalPrint) {
        this.totalPrint = totalPrint;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Includes only the listed fields; pic, state, remark, userName and the liked, collected
        // and reported flags do not appear.
        return "CommunityMaterialModel{" +
                "groupId=" + groupId +
                ", groupName='" + groupName + '\'' +
                ", userId=" + userId +
                ", nickName='" + nickName + '\'' +
                ", totalLike=" + totalLike +
                ", totalPrint=" + totalPrint +
                ", totalCollect=" + totalCollect +
                ", isFollowed=" + isFollowed +
                ", materials=" + materials +
                ", createDate=" + createDate +
                ", collectCount=" + collectCount +
                ", commentCount=" + commentCount +
                ", likeCount=" + likeCount +
                '}';
    }
}
