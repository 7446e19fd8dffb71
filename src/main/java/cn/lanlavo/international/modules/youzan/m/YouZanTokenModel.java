/*
 * Holds an access token together with a cookie key and cookie value, each exposed through a plain
 * getter and setter, on top of the shared BaseEntity base type.
 */
package cn.lanlavo.international.modules.youzan.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class YouZanTokenModel extends BaseEntity {

    private String access_token;
    private String cookie_key;
    private String cookie_value;

    public String getAccess_token() {
        return access_token;
    }

    public String getCookie_key() {
        return cookie_key;
    }

    public String getCookie_value() {
        return cookie_value;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setCookie_key(String cookie_key) {
        this.cookie_key = cookie_key;
    }

    public void setCookie_value(String cookie_value) {
        this.cookie_value = cookie_value;
    }
}
