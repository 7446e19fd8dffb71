/*
 * Holds one record as plain mutable fields with paired getters and setters that store and return
 * values unchanged, on top of BaseEntity, with no validation or derived values. The String fields
 * start null and the three long ids start at 0 until a setter runs, so a reader cannot tell an
 * unset id from an id of 0.
 */
package cn.lanlavo.international.modules.factory.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class AddUserBoxResourceModel extends BaseEntity {

    private String data;
    private String imgView;
    /**
     * The accessor pair for this field is spelled getSmallImaView and setSmallImaView, so any
     * mapping by bean property name uses that spelling.
     */
    private String smallImaView;
    private String sysDate;

    public String getImgView() {
        return imgView;
    }

    public void setImgView(String imgView) {
        this.imgView = imgView;
    }

    private long templateId;
    private long textId;
    private long userId;

    public String getData() {
        return data;
    }

    public String getSmallImaView() {
        return smallImaView;
    }

    public String getSysDate() {
        return sysDate;
    }

    public long getTemplateId() {
        return templateId;
    }

    public long getTextId() {
        return textId;
    }

    public long getUserId() {
        return userId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSmallImaView(String smallImaView) {
        this.smallImaView = smallImaView;
    }

    public void setSysDate(String sysDate) {
        this.sysDate = sysDate;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public void setTextId(long textId) {
        this.textId = textId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
