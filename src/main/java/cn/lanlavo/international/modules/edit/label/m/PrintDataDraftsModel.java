/*
 * Holds a saved print draft as read back from the server, on top of TextIdModel. Several fields
 * differ in type from AddPrintDataDraftRequest: data is a String rather than a List, and both
 * printPaperTypeId and remark are Strings rather than ints. Copying a draft back into a request
 * therefore needs parsing. It adds sysDate and timeStamp, and it is Serializable so it can be
 * passed between components.
 */
package cn.lanlavo.international.modules.edit.label.m;

import cn.lanlavo.international.modules.edit.text.m.TextIdModel;

import java.io.Serializable;

public class PrintDataDraftsModel extends TextIdModel implements Serializable {
    /**
     * The layout data arrives as one String, while the request sends it as a List.
     */
    private String data;
    private int deviceType;
    private float height;
    private String imgView;
    private String platform;
    /**
     * A String, while the save request sends an int. Parsing an empty or non-numeric value fails.
     */
    private String printPaperTypeId;
    private String remark;
    private String smallImgView;
    /**
     * sysDate is a String and timeStamp is a long. Nothing here converts one into the other.
     */
    private String sysDate;
    private String textData;
    private String themeName;
    private long timeStamp;
    private long userId;
    /**
     * Width stays an int and height a float, the same as on the save request.
     */
    private int width;

    public String getData() {
        return data;
    }

    public int getDeviceType() {
        return deviceType;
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

    public String getPrintPaperTypeId() {
        return printPaperTypeId;
    }

    public String getRemark() {
        return remark;
    }

    public String getSmallImgView() {
        return smallImgView;
    }

    public String getSysDate() {
        return sysDate;
    }

    public String getTextData() {
        return textData;
    }

    public String getThemeName() {
        return themeName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getUserId() {
        return userId;
    }

    public int getWidth() {
        return width;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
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

    public void setPrintPaperTypeId(String printPaperTypeId) {
        this.printPaperTypeId = printPaperTypeId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSmallImgView(String smallImgView) {
        this.smallImgView = smallImgView;
    }

    public void setSysDate(String sysDate) {
        this.sysDate = sysDate;
    }

    public void setTextData(String textData) {
        this.textData = textData;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
