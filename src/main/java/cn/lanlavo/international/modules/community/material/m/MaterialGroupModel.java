/*
 * Holds the details of a single material group: name, remark, owner, logo image, the reported,
 * collected and liked flags, a state code and the material list. It extends BaseResultEntity
 * directly rather than CommunityBaseModel, so it has no item type and is not a multi-type list
 * row. It also carries no group id of its own.
 */
package cn.lanlavo.international.modules.community.material.m;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;

import java.util.List;

/**
 * 素材组id详情
 */

public class MaterialGroupModel extends BaseResultEntity {

    private String groupName;
    private String remark;
    private long userId;
    private String nickName;
    private String imgLog;
    private boolean isReported;
    private boolean isCollected;
    /**
     * An integer code that this class never interprets; callers give its values meaning.
     */
    private int state;
    private boolean isLiked;
    /**
     * Stored as given. Unlike the list models, nothing here reads its size, so this class itself
     * does not fail on null.
     */
    private List<MaterialsBean> materials;

    public String getGroupName() {
        return groupName;
    }

    public String getImgLog() {
        return imgLog;
    }

    public List<MaterialsBean> getMaterials() {
        return materials;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRemark() {
        return remark;
    }

    public int getState() {
        return state;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public boolean isReported() {
        return isReported;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setImgLog(String imgLog) {
        this.imgLog = imgLog;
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

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReported(boolean reported) {
        isReported = reported;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
