/*
 * One spelling of a character: pinyin, String values in file and sug, and an isLoading flag.
 * LearnWordModel.doSave saves each instance with the condition "pinyin = ?", so two spellings with
 * equal pinyin share the same save condition.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class SpellModel extends BaseEntity {
    private String pinyin;
    private String file;
    private String sug;

    private boolean isLoading;

    public String getFile() {
        return file;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getSug() {
        return sug;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setSug(String sug) {
        this.sug = sug;
    }
}
