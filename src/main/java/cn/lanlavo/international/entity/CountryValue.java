/*
 * Country entry with a string countryId, Chinese and English names, and a language string.
 * getCountryNumber and setCountryNumber read and write countryId. getLanguage saves the part after
 * the first underscore back into the field.
 */
package cn.lanlavo.international.entity;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class CountryValue extends BaseEntity{

    public String countryId;
    public String chinese;
    public String english;
    public String language;

    public String getCountryNumber() {
        return countryId;
    }

    public String getChinese() {
        return chinese;
    }

    public String getEnglish() {
        return english;
    }

    public String getLanguage() {
        // A null language reads as an empty string, and the field stays null.
        if (language == null) return "";
        if (language.contains("_")) {
            // For example, "en_US" becomes "US" and stays that way for later calls. A value such
            // as "en_", which ends in its only underscore, splits into one element and throws
            // ArrayIndexOutOfBoundsException.
            language = language.split("_")[1];
        }
        return language;
    }

    public void setCountryNumber(String countryId) {
        this.countryId = countryId;
    }

    public void setChinese(String chinese) {
        this.chinese = chinese;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String toString() {
        return "CountryDescription{" +
                "countryId=" + countryId +
                ", chinese='" + chinese + '\'' +
                ", english='" + english + '\'' +
                ", language='" + language + '\'' +
                '}';
    }
}
