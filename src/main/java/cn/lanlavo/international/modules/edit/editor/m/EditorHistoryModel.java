/*
 * Serializable-style record of one saved editor state: text content, remark, width and height,
 * text gravity, a background given either as a drawable resource or a custom URL, untyped lists of
 * data and text attributes, the chosen font name and the owning user id. It only stores values
 * through getters and setters, with defaults set for gravity, background and font name.
 */
package cn.lanlavo.international.modules.edit.editor.m;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.util.List;

public class EditorHistoryModel extends BaseEntity {

    private String content;

    private String remark;

    private int height;

    private int width;


    /**
     * Defaults to 0 until set.
     */
    private int textGravity = 0;//gravity属性

    /**
     * Holds a drawable from the start, so a new record always has a background resource even when
     * backgroundUrl is null.
     */
    private int backgroundResId = R.drawable.pic_templet_miaomiao;//背景图片资源id

    private String backgroundUrl;//自定义设置背景图片的url

    /**
     * Raw List with no element type, so readers must cast each element themselves.
     */
    private List data;

    /**
     * Also a raw List; the element type is not fixed here.
     */
    private List editAttr;//文字属性

    /**
     * Defaults to an empty string instead of null, so getFontName returns "" when no font was
     * chosen.
     */
    private String fontName = "";//选择字体的名字

    /**
     * Defaults to 0 until set.
     */
    private long userId;

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getContent() {
        return content;
    }

    public List getData() {
        return data;
    }

    public List getEditAttr() {
        return editAttr;
    }

    public String getFontName() {
        return fontName;
    }

    public int getHeight() {
        return height;
    }

    public String getRemark() {
        return remark;
    }

    public int getTextGravity() {
        return textGravity;
    }

    public long getUserId() {
        return userId;
    }

    public int getWidth() {
        return width;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setData(List data) {
        this.data = data;
    }

    public void setEditAttr(List editAttr) {
        this.editAttr = editAttr;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTextGravity(int textGravity) {
        this.textGravity = textGravity;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
