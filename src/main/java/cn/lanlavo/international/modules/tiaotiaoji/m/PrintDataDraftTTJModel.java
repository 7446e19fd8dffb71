/*
 * Holds a saved print draft of a card. It extends LitePal's DataSupport so it can be stored with
 * that library, and it is Serializable. The draft keeps the owner and text ids, size, image
 * references and theme name, and the card both as a TTJModel object and as a string.
 */
package cn.lanlavo.international.modules.tiaotiaoji.m;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class PrintDataDraftTTJModel extends DataSupport implements Serializable {

    /**
     * Only constructor. It leaves the ids and sizes at zero and the strings null, except
     * smallImgView.
     */
    public PrintDataDraftTTJModel()
    {

    }

    private long textId;
    private long userId;
    private String platform;
    /**
     * Height is a float while width is an int, so they convert differently when combined.
     */
    private float height;
    private int width;
    private int remark;

    private String imgView;
    /**
     * Starts as an empty string rather than null, unlike imgView, so callers can use it without a
     * null check until it is set.
     */
    private String smallImgView = "";

    private String themeName;//卡片名称

    /**
     * Holds the card as an object, while textData holds it as a string; the setters do not keep
     * the two in step.
     */
    private TTJModel data;//实际内容
    private String textData;//实际内容



    public void setSmallImgView(String smallImgView) {
        this.smallImgView = smallImgView;
    }

    public TTJModel getData() {
        return data;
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

    public int getRemark() {
        return remark;
    }

    public String getSmallImgView() {
        return smallImgView;
    }

    public String getTextData() {
        return textData;
    }

    public long getTextId() {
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

    public void setData(TTJModel data) {
        this.data = data;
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

    public void setRemark(int remark) {
        this.remark = remark;
    }


    public void setTextData(String textData) {
        this.textData = textData;
    }

    public void setTextId(long textId) {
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
