/*
 * Holds one stroke entry as six String fields: name, pinyin, example text, and the values kept in
 * strokeImg, exampleImg and mp3. Each field has a plain getter and setter and there is no other
 * logic. Persistence behaviour comes from BaseEntity, and every field stays null until it is set.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class CommonStrokeModel extends BaseEntity {
    private String example;

    private String exampleImg;

    private String mp3;

    private String name;

    private String pinyin;

    private String strokeImg;

    /**
     * The getters return the stored reference as is and never substitute a default for null.
     */
    public String getExample() {
        return example;
    }

    public String getExampleImg() {
        return exampleImg;
    }

    public String getMp3() {
        return mp3;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getStrokeImg() {
        return strokeImg;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public void setExampleImg(String exampleImg) {
        this.exampleImg = exampleImg;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setStrokeImg(String strokeImg) {
        this.strokeImg = strokeImg;
    }
}
