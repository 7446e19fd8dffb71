/*
 * Pairs a mobile number with an integer type, where the constants name 0 and 1. It also carries a
 * dialing code that stays 0 unless setCountryNumber is called.
 */
package cn.lanlavo.international.modules.login.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class SendMobileVerifyCodeRequest extends BaseRequestEntity {

    public String mobile;

    public int type;

    public static final int VERIFYCODE_USER_REGISTER = 0;
    public static final int VERIFYCODE_FORGOT_PWD = 1;

    public int countryNumber;//国家码

    public SendMobileVerifyCodeRequest(String mobile, int type) {
        this.mobile = mobile;
        this.type = type;
    }

    public int getCountryNumber() {
        return countryNumber;
    }

    public void setCountryNumber(int countryNumber) {
        this.countryNumber = countryNumber;
    }
}
