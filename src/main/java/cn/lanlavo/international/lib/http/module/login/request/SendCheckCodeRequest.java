/*
 * Carries a request to send a check code: the mobile number or email with its country number, a
 * type, and the ticket and randStr strings.
 */
package cn.lanlavo.international.lib.http.module.login.request;

import cn.lanlavo.international.lib.http.base.BaseRequestModel;

public class SendCheckCodeRequest extends BaseRequestModel {
    public int countryNumber;
    public int type;
    public String mobile;
    public String email;
    public String ticket;
    public String randStr;
}
