/*
 * Adds a user id, 0 until set, to the language parameters.
 */
package cn.lanlavo.international.modules.webview.m;

public class UserLangParamsModel extends LangParamsModel {
    public long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
