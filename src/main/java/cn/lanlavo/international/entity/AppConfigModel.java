/*
 * Configuration entry with an id and six string fields. Every string getter uses TextUtils.isEmpty
 * to turn null or an empty value into an empty string, so callers never get null from them.
 * Setters store values as given.
 */
package cn.lanlavo.international.entity;

import android.text.TextUtils;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;

public class AppConfigModel extends BaseResultEntity {

    private int id;
    private String value;
    private String img;
    private String link;
    private String intType;
    private String strType;
    private String remark;

    /**
     * Returns 0 if the id was never set.
     */
    public int getId() {
        return id;
    }

    public String getValue() {
        // For example, a null value reads back as an empty string, while "abc" is returned
        // unchanged.
        if (TextUtils.isEmpty(value)) {return "";}
        return value;
    }

    public String getImg() {
        if (TextUtils.isEmpty(img)) {return "";}
        return img;
    }

    public String getLink() {
        if (TextUtils.isEmpty(link)) {return "";}
        return link;
    }

    public String getIntType() {
        if (TextUtils.isEmpty(intType)) {return "";}
        return intType;
    }

    public String getStrType() {
        if (TextUtils.isEmpty(strType)) {return "";}
        return strType;
    }

    public String getRemark() {
        if (TextUtils.isEmpty(remark)) {return "";}
        return remark;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setIntType(String intType) {
        this.intType = intType;
    }

    public void setStrType(String strType) {
        this.strType = strType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
