/*
 * Describes one selectable language: a display name, a language code made of parts joined by
 * underscores, and display and selected flags. The two split helpers pull the parts out of that
 * code on each call, with nothing cached.
 */
package cn.lanlavo.international.modules.mine.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class LangItemModel extends BaseEntity {

    private String langName;
    private String language;
    private boolean isDisplay;
    private boolean isSelected;

    /**
     * isSelected is not a parameter and starts false, so callers set the selection afterwards.
     */
    public LangItemModel(String language, String langName, boolean isDisplay) {
        this.language = language;
        this.langName = langName;
        this.isDisplay = isDisplay;
    }

    /**
     * Returns the part after the first underscore, e.g. "en_US" gives "US". The code must be
     * non-null and contain an underscore, or index 1 is out of range and throws.
     */
    public String getAreaByLanguage() {
        String[] areaAndLang= this.language.split("_");
        return areaAndLang[1];
    }

    /**
     * Returns the part before the first underscore, e.g. "en" for "en_US". A code with no
     * underscore comes back whole.
     */
    public String getLangByLanguage() {
        String[] areaAndLang= this.language.split("_");
        return areaAndLang[0];
    }

    public String getLangName() {
        return langName;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isDisplay() {
        return isDisplay;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDisplay(boolean display) {
        isDisplay = display;
    }

    public void setLangName(String langName) {
        this.langName = langName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "LangItemModel{" +
                "langName='" + langName + '\'' +
                ", language='" + language + '\'' +
                ", isDisplay=" + isDisplay +
                ", isSelected=" + isSelected +
                '}';
    }
}
