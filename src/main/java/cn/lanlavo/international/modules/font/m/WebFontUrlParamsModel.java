/*
 * Parameter holder that adds a public download string to LanguageRequest's fields; toString prints
 * it together with the inherited userId and language.
 */
package cn.lanlavo.international.modules.font.m;

import cn.lanlavo.international.api.request.LanguageRequest;

public class WebFontUrlParamsModel extends LanguageRequest {

    public String download;

    @Override
    public String toString() {
        return "WebFontUrlParamsModel{" +
                "download='" + download + '\'' +
                ",userId=" + userId +
                ",language='" + language + '\'' +
                '}';
    }
}
