/*
 * Font record with an id, a name, two preview image strings, a path, a URL and a sort key. It also
 * has a source-type code and a downloaded flag, and both can be set like the other fields.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.response;

import cn.lanlavo.international.lib.http.base.BaseResponseModel;

public class FontNetModel extends BaseResponseModel {

    /**
     * A long id that stays 0 until set.
     */
    private long fontId;
    private String fontImg;
    private String fontImgActive;
    private String fontName;
    private String path;
    /**
     * A long sort key; this class does no sorting and only carries the value.
     */
    private long sortId;
    private String url;

    /**
     * 字体来源类型
     */
    private int fontFromType;

    /**
     * Because the boolean field starts with "is", its accessors are isDownLoad and setDownLoad
     * rather than getIsDownLoad and setIsDownLoad. It is false until set.
     */
    private boolean isDownLoad;

    public int getFontFromType() {
        return fontFromType;
    }

    public long  getFontId() {
        return fontId;
    }

    public String getFontImg() {
        return fontImg;
    }

    public String getFontImgActive() {
        return fontImgActive;
    }

    public String getFontName() {
        return fontName;
    }

    public String getPath() {
        return path;
    }

    public long  getSortId() {
        return sortId;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDownLoad() {
        return isDownLoad;
    }

    public void setDownLoad(boolean downLoad) {
        isDownLoad = downLoad;
    }

    public void setFontFromType(int fontFromType) {
        this.fontFromType = fontFromType;
    }

    public void setFontId(long fontId) {
        this.fontId = fontId;
    }

    public void setFontImg(String fontImg) {
        this.fontImg = fontImg;
    }

    public void setFontImgActive(String fontImgActive) {
        this.fontImgActive = fontImgActive;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSortId(long sortId) {
        this.sortId = sortId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
