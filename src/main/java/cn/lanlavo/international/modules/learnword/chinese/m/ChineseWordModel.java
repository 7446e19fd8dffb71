/*
 * Holds a character or word lookup result: basic and detailed meanings, pinyin readings, stroke
 * entries, related idioms and terms, two icon lists, a result string and a type. Its lists feed
 * other classes here. The SpellModel items are what PinyinAdapter shows, and the LearnWordModel
 * items are what LearnWordHistoryAdapter shows. The getters keep the snake_case names with
 * underscores.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import java.io.Serializable;
import java.util.ArrayList;

public class ChineseWordModel implements Serializable {
    /**
     * Each BasicMeansModel pairs one reading with its definitions.
     */
    private ArrayList<BasicMeansModel> basic_means;
    private ArrayList<String> detail_means;
    private ArrayList<String> icon_h;
    private ArrayList<String> icon_l;
    /**
     * Serializing this object also needs SpellModel and LearnWordModel to be Serializable, since
     * Java serializes every non-transient field. BasicMeansModel already is.
     */
    private ArrayList<SpellModel> pinyin;
    private ArrayList<String> related_idioms;
    private ArrayList<String> related_terms;
    private String result;
    private ArrayList<LearnWordModel> strokes;
    private String type;

    /**
     * Every getter returns the stored ArrayList itself, so changes made through it alter this
     * model. Any list may be null if it was never set.
     */
    public ArrayList<BasicMeansModel> getBasic_means() {
        return basic_means;
    }

    public ArrayList<String> getDetail_means() {
        return detail_means;
    }

    public ArrayList<String> getIcon_h() {
        return icon_h;
    }

    public ArrayList<String> getIcon_l() {
        return icon_l;
    }

    public ArrayList<SpellModel> getPinyin() {
        return pinyin;
    }

    public ArrayList<String> getRelated_idioms() {
        return related_idioms;
    }

    public ArrayList<String> getRelated_terms() {
        return related_terms;
    }

    public String getResult() {
        return result;
    }

    public ArrayList<LearnWordModel> getStrokes() {
        return strokes;
    }

    public String getType() {
        return type;
    }

    public void setBasic_means(ArrayList<BasicMeansModel> basic_means) {
        this.basic_means = basic_means;
    }

    public void setDetail_means(ArrayList<String> detail_means) {
        this.detail_means = detail_means;
    }

    public void setIcon_h(ArrayList<String> icon_h) {
        this.icon_h = icon_h;
    }

    public void setIcon_l(ArrayList<String> icon_l) {
        this.icon_l = icon_l;
    }

    public void setPinyin(ArrayList<SpellModel> pinyin) {
        this.pinyin = pinyin;
    }

    public void setRelated_idioms(ArrayList<String> related_idioms) {
        this.related_idioms = related_idioms;
    }

    public void setRelated_terms(ArrayList<String> related_terms) {
        this.related_terms = related_terms;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setStrokes(ArrayList<LearnWordModel> strokes) {
        this.strokes = strokes;
    }

    public void setType(String type) {
        this.type = type;
    }
}
