/*
 * Holds one template's details from a response: name, remark, template, group and sort ids, two
 * image strings, a flag and a data string. Each field has a plain getter and setter. Every field
 * starts at Java's default of null or 0 until its setter runs.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.response;

import cn.lanlavo.international.lib.http.base.BaseResponseModel;

public class TemplateDetailResponse extends BaseResponseModel {

    /**
     * Kept as a raw string; nothing in this class parses or checks its contents.
     */
    private String data;
    private int flag;
    private long groupId;
    private String imageView;
    private String imgPrefix;
    private String name;
    private String remark;
    private long sortId;
    private long templateId;

    public String getData() {
        return data;
    }

    public int getFlag() {
        return flag;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getImageView() {
        return imageView;
    }

    public String getImgPrefix() {
        return imgPrefix;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public long getSortId() {
        return sortId;
    }

    public long getTemplateId() {
        return templateId;
    }

    /**
     * Setters store the given value as is, with no checks, so null strings and zero ids are
     * accepted.
     */
    public void setData(String data) {
        this.data = data;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setImageView(String imageView) {
        this.imageView = imageView;
    }

    public void setImgPrefix(String imgPrefix) {
        this.imgPrefix = imgPrefix;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSortId(long sortId) {
        this.sortId = sortId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }
}
