/*
 * Carries a mobile number or email with a check code to verify; all fields are public.
 */
package cn.lanlavo.international.lib.http.module.login.request;

import cn.lanlavo.international.lib.http.base.BaseRequestModel;

public class CheckVCodeRequest extends BaseRequestModel {
    public String mobile;
    public String email;
    public String checkCode;
}
