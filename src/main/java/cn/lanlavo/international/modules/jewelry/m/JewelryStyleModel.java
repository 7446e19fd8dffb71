/*
 * Describes one style choice, shown either from a local resource id or from a picture URL, with an
 * optional name, size, aspect ratio and extra image string. Each constructor fills only its own
 * arguments and leaves the other fields at null, 0 or 0f. Those other values can only be supplied
 * through setters.
 */
package cn.lanlavo.international.modules.jewelry.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class JewelryStyleModel extends BaseEntity {
    /**
     * JewelryActivity sends position + 1 as "type", so its first tile yields 1 and its second
     * yields 2, the same numbers as TYPE_LIST and TYPE_NOTE.
     */
    public static final int TYPE_NOTE = 2;
    public static final int TYPE_LIST = 1;
    private String ossImage;
    private String styleName;
    private int stylePicResId;
    private int styleWidth;
    private String stylePicUrl;
    private int styleHeight;
    private float aspectRatio;

    public JewelryStyleModel(int stylePicResId) {
        this.stylePicResId = stylePicResId;
    }

    public JewelryStyleModel(String stylePicUrl) {
        this.stylePicUrl = stylePicUrl;
    }

    /**
     * This is the only constructor that sets aspectRatio; the other two leave it at 0f.
     */
    public JewelryStyleModel(String stylePicUrl, float aspectRatio) {
        this.stylePicUrl = stylePicUrl;
        this.aspectRatio = aspectRatio;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public String getOssImage() {
        return ossImage;
    }

    public int getStyleHeight() {
        return styleHeight;
    }

    public String getStyleName() {
        return styleName;
    }

    public int getStylePicResId() {
        return stylePicResId;
    }

    public String getStylePicUrl() {
        return stylePicUrl;
    }

    public int getStyleWidth() {
        return styleWidth;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setOssImage(String ossImage) {
        this.ossImage = ossImage;
    }

    public void setStyleHeight(int styleHeight) {
        this.styleHeight = styleHeight;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public void setStylePicResId(int stylePicResId) {
        this.stylePicResId = stylePicResId;
    }

    public void setStylePicUrl(String stylePicUrl) {
        this.stylePicUrl = stylePicUrl;
    }

    public void setStyleWidth(int styleWidth) {
        this.styleWidth = styleWidth;
    }
}
