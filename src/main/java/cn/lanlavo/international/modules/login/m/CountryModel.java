/*
 * Describes one country with an id, a country code, Chinese and English names, a dialing code, a
 * default flag, an icon and a sort key, plus an uppercase pinyin key. Neither constructor sets
 * pinyin, so it stays null until one of the setPinyin variants runs. The shorter constructor also
 * leaves icon null. Some getters normalize on read: the dialing code is trimmed and a zero sort
 * key reads as one.
 */
package cn.lanlavo.international.modules.login.m;

import android.text.TextUtils;

import cn.lanlavo.international.utils.PinyinUtils;

import java.io.Serializable;

public class CountryModel implements Serializable {
    private int id;

    private String countryId;// 国家编号

    private String chineseName;// 中文名

    private String englishName;// 英文名

    private String countryNumber; // 国家国际区号

    private boolean isDefault;

    private String pinyin;

    private String icon;

    private int sortId;

    public CountryModel(int id, String countryId, String chineseName,
                        String englishName, String countryNumber, boolean isDefault, int sortId) {
        this.id = id;
        this.countryId = countryId;
        this.chineseName = chineseName;
        this.englishName = englishName;
        this.countryNumber = countryNumber;
        this.isDefault = isDefault;
        this.sortId = sortId;
    }

    public String getChineseName() {
        return chineseName;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getCountryNumber() {
        // Trims on every read, so " 86 " returns "86". countryNumber must be non-null here, or
        // trim throws.
        return countryNumber.trim();
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getEnglishNameIgnoreCase() {
        // Uppercases with the default locale on every call, giving a case-insensitive key: "China"
        // gives "CHINA". englishName must be non-null.
        return englishName.toUpperCase();
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getPinyin() {
        return pinyin;
    }

    public int getSortId() {
        // An unset sort key of 0 is reported as 1, so 0 and 1 sort together. Any other value, such
        // as 5, is returned unchanged.
        if (sortId == 0)
            return 1;
        return sortId;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setCountryNumber(String countryNumber) {
        this.countryNumber = countryNumber;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPinyin() {
        // Derives the key from the current chineseName, so call it after that name is set. The
        // converted text is uppercased.
        this.pinyin = PinyinUtils.toPinyin(this.chineseName).toUpperCase();
    }

    public void setPinyinSpecial(String pinyin) {
        // Stores the key exactly as given, with no conversion or uppercasing.
        this.pinyin = pinyin;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public void setPinyin(String name) {
        // A null or empty name leaves any earlier pinyin in place instead of clearing it.
        if (!TextUtils.isEmpty(name)) {
            this.pinyin = PinyinUtils.toPinyin(name).toUpperCase();
        }
    }

    /**
     * Matches the shorter constructor but also sets the icon.
     */
    public CountryModel(int id, String countryId, String chineseName,
                        String englishName, String countryNumber,
                        boolean isDefault, int sortId, String icon) {
        this.id = id;
        this.countryId = countryId;
        this.chineseName = chineseName;
        this.englishName = englishName;
        this.countryNumber = countryNumber;
        this.isDefault = isDefault;
        this.sortId = sortId;
        this.icon = icon;
    }
}
