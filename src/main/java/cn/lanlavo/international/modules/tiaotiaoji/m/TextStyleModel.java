/*
 * Serializable model holding a top title and a bottom title plus two int resource ids, the second
 * named as the gray counterpart of the first; the constructor sets all four fields and each field
 * has a plain getter and setter.
 */
package cn.lanlavo.international.modules.tiaotiaoji.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.io.Serializable;

public class TextStyleModel  extends BaseEntity implements Serializable{

    private String titleTop;
    private int resId;
    private String titleBottom;
    private int resIdGray;

    /**
     * Arguments alternate title and id (top title, its id, bottom title, then the gray id), so two
     * swapped ints still compile without complaint.
     */
    public TextStyleModel(String topTitle, int resId, String bottomTitle, int resIdGray){
        this.titleTop = topTitle;
        this.resId = resId;
        this.titleBottom = bottomTitle;
        this.resIdGray = resIdGray;
    }

    public int getResId() {
        return resId;
    }

    public int getResIdGray() {
        return resIdGray;
    }

    public String getTitleBottom() {
        return titleBottom;
    }

    public String getTitleTop() {
        return titleTop;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setResIdGray(int resIdGray) {
        this.resIdGray = resIdGray;
    }

    public void setTitleBottom(String titleBottom) {
        this.titleBottom = titleBottom;
    }

    public void setTitleTop(String titleTop) {
        this.titleTop = titleTop;
    }
}
