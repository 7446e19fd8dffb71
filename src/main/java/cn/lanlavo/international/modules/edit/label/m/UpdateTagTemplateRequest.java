/*
 * Request body for a full tag-template update: adds data, size, image, text, group, type and user
 * fields to what UpdateTagTemplateParentRequest carries (its id, title and remark setters are used
 * elsewhere). Accessors only store and return values with no checks, so unset numbers stay 0 and
 * references null.
 */
package cn.lanlavo.international.modules.edit.label.m;

import java.util.List;

public class UpdateTagTemplateRequest extends UpdateTagTemplateParentRequest {

    /**
     * Raw List, so its element type is not checked.
     */
    private List data;
    private int groupId;
    private int height;
    private String imgView;
    private String textData;
    /**
     * typeId and userId are long, while groupId, width and height are int.
     */
    private long typeId;
    private long userId;
    private int width;

    public List getData() {
        return data;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getHeight() {
        return height;
    }

    public String getImgView() {
        return imgView;
    }

    public String getTextData() {
        return textData;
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

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImgView(String imgView) {
        this.imgView = imgView;
    }

    public void setTextData(String textData) {
        this.textData = textData;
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
