/*
 * Pairs one pinyin reading with its list of definition strings. ChineseWordModel keeps a list of
 * these as its basic meanings.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import java.io.Serializable;
import java.util.ArrayList;

public class BasicMeansModel implements Serializable {
    /**
     * Returned as the stored list, not a copy.
     */
    private ArrayList<String> definition;
    private String pinyin;

    public ArrayList<String> getDefinition() {
        return definition;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setDefinition(ArrayList<String> definition) {
        this.definition = definition;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
