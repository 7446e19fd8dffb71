/*
 * Holds an idiom lookup result: the idiom text, its pinyin, a type string and its basic meaning.
 * Here basic_means is a single string, while ChineseWordModel holds a list of BasicMeansModel
 * under the same name. The getters keep the underscore in getBasic_means.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import java.io.Serializable;

public class ChineseIdiomModel implements Serializable {
    private String basic_means;
    private String pinyin;
    private String result;
    private String type;

    public String getBasic_means() {
        return basic_means;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getResult() {
        return result;
    }

    public String getType() {
        return type;
    }

    public void setBasic_means(String basic_means) {
        this.basic_means = basic_means;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setType(String type) {
        this.type = type;
    }
}
