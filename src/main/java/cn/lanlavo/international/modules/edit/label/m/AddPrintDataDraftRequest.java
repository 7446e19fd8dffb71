/*
 * Holds the request body that saves a print draft. It carries the layout data, label size, preview
 * images, paper type, theme and user id. Every member is a plain getter or setter, so the class
 * adds no logic beyond what BaseRequestEntity provides.
 */
package cn.lanlavo.international.modules.edit.label.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

import java.util.List;

public class AddPrintDataDraftRequest extends BaseRequestEntity {

    /**
     * A raw List, so element types are not checked when it is set.
     */
    private List data;
    /**
     * The device type is an int here, while PaperTypesRequest sends it as a String.
     */
    private int deviceType;
    /**
     * Height is a float but width is an int, so only the height keeps a fractional size.
     */
    private float height;
    private String imgView;
    private String platform;
    private int printPaperTypeId;
    /**
     * An int here, while PrintDataDraftsModel reads remark back as a String.
     */
    private int remark;
    /**
     * Starts as an empty string rather than null, so a request built without a small preview still
     * carries the field.
     */
    private String smallImgView = "";
    private String textData;
    /**
     * An int id that stays 0 unless setTextId is called.
     */
    private int textId;
    private String themeName;
    private long userId;
    private int width;

    public List getData() {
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

    public int getPrintPaperTypeId() {
        return printPaperTypeId;
    }

    public int getRemark() {
        return remark;
    }

    public String getSmallImgView() {
        return smallImgView;
    }

    public String getTextData() {
        return textData;
    }

    public int getTextId() {
        return textId;
    }

    public String getThemeName() {
        return themeName;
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

    public void setPrintPaperTypeId(int printPaperTypeId) {
        this.printPaperTypeId = printPaperTypeId;
    }

    public void setRemark(int remark) {
        this.remark = remark;
    }

    public void setSmallImgView(String smallImgView) {
        this.smallImgView = smallImgView;
    }

    public void setTextData(String textData) {
        this.textData = textData;
    }

    public void setTextId(int textId) {
        this.textId = textId;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
