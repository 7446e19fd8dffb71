/*
 * Holds data, smallImgView and sysDate strings and long templateId, textId, timeStamp and userId,
 * each passed through a getter and setter without checks, on top of BaseEntity.
 */
package cn.lanlavo.international.modules.factory.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class UserBoxResourcesModel extends BaseEntity {

    private String data;
    /**
     * Spelled smallImgView here, while AddUserBoxResourceModel uses smallImaView, so code copying
     * between the two classes must map these names by hand.
     */
    private String smallImgView;
    /**
     * Kept as text beside the numeric timeStamp, and nothing here keeps the two in step.
     */
    private String sysDate;
    private long templateId;
    private long textId;
    private long timeStamp;
    private long userId;

    public String getData() {
        return data;
    }

    public String getSmallImgView() {
        return smallImgView;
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

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getUserId() {
        return userId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSmallImgView(String smallImgView) {
        this.smallImgView = smallImgView;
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

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
