/*
 * Carries a user name and password for a login, with an area and an optional remark.
 */
package cn.lanlavo.international.lib.http.module.login.request;

import cn.lanlavo.international.lib.http.base.BaseRequestModel;

public class LoginRequest extends BaseRequestModel {
    public String userName;
    /**
     * Defaults to "CN", which the constructor leaves in place; remark stays null unless it is
     * written directly.
     */
    public String area = "CN";
    public String userPassWord;
    public String remark;

    public LoginRequest(String userName, String userPassWord) {
        this.userName = userName;
        this.userPassWord = userPassWord;
    }
}
