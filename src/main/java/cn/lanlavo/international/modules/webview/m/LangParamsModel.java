/*
 * Serializable holder for a language tag. It starts as en_US, and setLanguage maps a two-letter
 * country code to a language_COUNTRY tag.
 */
package cn.lanlavo.international.modules.webview.m;

import java.io.Serializable;

public class LangParamsModel implements Serializable {
    public static final String LANG_DEFAULT = "en_US";  // 美国

    private String language = LANG_DEFAULT;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String country) {
        String temp = LANG_DEFAULT;
        // Unknown codes fall back to en_US. Matching is case-sensitive, so "us" also gives en_US,
        // and a null code throws NullPointerException at the switch.
        switch (country) {
            case "US":
                temp = "en_US";
                break;
            case "KR":
                temp = "ko_KR";
                break;
            case "JP":
                temp = "ja_JP";
                break;
            case "TH":
                temp = "th_TH";
                break;
            case "CN":
                temp = "zh_CN";
                break;
            case "TW":
                temp = "zh_TW";
                break;
            default:
                break;
        }
        this.language = temp;
    }
}
