/*
 * Holds the request body that saves a label as a template. It carries the layout data, size,
 * preview image, title, group and type ids, and the user id. Unlike AddPrintDataDraftRequest, it
 * extends BaseEntity rather than BaseRequestEntity, and it has only plain getters and setters.
 */
package cn.lanlavo.international.modules.edit.label.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.util.List;

public class AddTagTemplateRequest extends BaseEntity {

    /**
     * A raw List, so element types go unchecked.
     */
    private List data;
    /**
     * groupId is an int, while typeId and userId are longs.
     */
    private int groupId;
    private float height;
    private String imgView;
    private String platform;
    /**
     * A String here, unlike the int remark sent with a draft.
     */
    private String remark;
    private String textData;
    private String title;
    private long typeId;
    private long userId;
    /**
     * Width is an int and height is a float, as in the draft request.
     */
    private int width;

    public List getData() {
        return data;
    }

    public int getGroupId() {
        return groupId;
    }

    public float getHeight() {
        return height;
    }

    public String getImgView() {
        return imgView;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRemark() {
        return remark;
    }

    public String getTextData() {
        return textData;
    }

    public String getTitle() {
        return title;
    }

    public long getTypeId() {
        return typeId;
    }

    public long getUserId() {
        return userId;
    }

    public int getWidth() {
        return width;
    }

    public void setData(List data) {
        this.data = data;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setImgView(String imgView) {
        this.imgView = imgView;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTextData(String textData) {
        this.textData = textData;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
