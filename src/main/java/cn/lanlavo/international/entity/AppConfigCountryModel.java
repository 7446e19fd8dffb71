/*
 * Configuration entry whose value is a list of CountryDescription items, with an id, an image, a
 * link, two type strings and a remark. Every getter returns its field as stored, so unset fields
 * read as null or 0. Unlike AppConfigModel, no getter turns null into an empty string.
 */
package cn.lanlavo.international.entity;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;

import java.util.List;

public class AppConfigCountryModel extends BaseResultEntity {

    private int id;
    private List<CountryDescription> value;
    private String img;
    private String link;
    private String intType;
    private String strType;
    private String remark;

    public int getId() {
        return id;
    }

    /**
     * Returns the stored list itself, so callers that change it also change this model.
     */
    public List<CountryDescription> getValue() {
        return value;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public String getIntType() {
        return intType;
    }

    public String getStrType() {
        return strType;
    }

    public String getRemark() {
        return remark;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setValue(List<CountryDescription> value) {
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

    @Override
    public String toString() {
        // Each list item is printed through CountryDescription.toString.
        return "AppConfigCountryModel{" +
                "id=" + id +
                ", value=" + value +
                ", img='" + img + '\'' +
                ", link='" + link + '\'' +
                ", intType='" + intType + '\'' +
                ", strType='" + strType + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
