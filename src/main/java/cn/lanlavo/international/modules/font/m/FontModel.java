/*
 * LitePal-persisted, Serializable description of a font: ids, preview images, name, download url
 * and date strings, plus a public path field. Two negative id constants mark special list entries,
 * and fontFromType holds an int that the FONT_FROM_TYPE constants name. getFontName is the only
 * accessor with logic: it turns the stored name into a file name that contains ".ttf".
 */
package cn.lanlavo.international.modules.font.m;

import android.text.TextUtils;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class FontModel extends DataSupport implements Serializable {

    public static final int FONT_DEFAULT_ID = -1;//设置为默认字体，无需任何分类
    public static final int FONT_MARKET_ID = -2;//设置为字体商店，点击此item进入字体商店

    /**
     * fontFromType is a plain int, so nothing in this class limits it to these three values.
     */
    public static final int FONT_FROM_TYPE_UNKNOWN = -1;
    public static final int FONT_FROM_TYPE_FULL_TYPE = 0;
    public static final int FONT_FROM_TYPE_TRUE_TYPE = 1;


    private String activeDate;
    private int addType;
    private int fontFromType;//0:全字体；1:物理字；
    private int fontId;

    private String fontImg;

    private String fontImgActive;

    private String fontName;

    /**
     * The field is named isHave while its accessors are isHave() and setHave(); LitePal maps
     * fields to columns by name, so renaming it changes the stored column.
     */
    private boolean isHave;

    private String lastBuyDate;

    private String sysDate;

    private String url;

    /**
     * Public with no getter or setter, so callers read and write it directly.
     */
    public String path;

    public String getActiveDate() {
        return activeDate;
    }

    public int getAddType() {
        return addType;
    }

    public int getFontFromType() {
        return fontFromType;
    }

    public int getFontId() {
        return fontId;
    }

    public String getFontImg() {
        return fontImg;
    }

    public String getFontImgActive() {
        return fontImgActive;
    }

    /**
     * Returns "" for a null or empty name, the name unchanged when it already contains ".ttf"
     * anywhere, and otherwise the name with ".ttf" appended. For example, "Song" becomes
     * "Song.ttf" and "Song.ttf" stays as it is. The stored field itself is left unchanged.
     */
    public String getFontName() {
        if (TextUtils.isEmpty(fontName)) {
            return "";
        } else {
            if (fontName.contains(".ttf")) {
                return fontName;
            } else {
                return fontName + ".ttf";
            }
        }
    }

    public String getLastBuyDate() {
        return lastBuyDate;
    }

    public String getSysDate() {
        return sysDate;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHave() {
        return isHave;
    }

    public void setActiveDate(String activeDate) {

        this.activeDate = activeDate;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public void setFontFromType(int fontFromType) {
        this.fontFromType = fontFromType;
    }

    public void setFontId(int fontId) {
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

    public void setHave(boolean have) {
        isHave = have;
    }

    public void setLastBuyDate(String lastBuyDate) {
        this.lastBuyDate = lastBuyDate;
    }

    public void setSysDate(String sysDate) {
        this.sysDate = sysDate;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
