/*
 * Country entry with a numeric country code, Chinese and English names, and a language string.
 * getLanguage changes the stored value the first time it finds an underscore.
 */
package cn.lanlavo.international.entity;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class CountryDescription extends BaseEntity{

    public int countryNumber;
    public String chinese;
    public String english;
    public String language;

    public int getCountryNumber() {
        return countryNumber;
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
            // Keeps the part after the first underscore and saves it back into the field, so
            // "zh_CN" becomes "CN" here, in later calls and in toString. For "a_b_c" the result is
            // "b". A value that ends in its only underscore, such as "zh_", splits into one
            // element and throws ArrayIndexOutOfBoundsException.
            language = language.split("_")[1];
        }
        return language;
    }

    public void setCountryNumber(int countryNumber) {
        this.countryNumber = countryNumber;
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
                "countryNumber=" + countryNumber +
                ", chinese='" + chinese + '\'' +
                ", english='" + english + '\'' +
                ", language='" + language + '\'' +
                '}';
    }
}
