/*
 * Carries an account check: a country number, a mobile number or email, and a type.
 */
package cn.lanlavo.international.lib.http.module.login.request;

import cn.lanlavo.international.lib.http.base.BaseRequestModel;

public class CheckAccountRequest extends BaseRequestModel {
    public int countryNumber;
    public String mobile;
    public String email;
    /**
     * The type field takes TYPE_REGISTER or TYPE_PWD, though nothing here enforces either value.
     */
    public static final int TYPE_REGISTER = 0;
    public static final int TYPE_PWD = 1;
    public int type;
}
