/*
 * Registration request whose account goes into either mobile or email by account type, next to the
 * password, verification code, dialing code and agreement ids. The constructor calls reset, so the
 * five string fields start empty rather than null. tempAccountType and countryNumber start at 0
 * and protocolIds at null.
 */
package cn.lanlavo.international.modules.login.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class RegisterRequest extends BaseRequestEntity {

    public String nickName;

    public String userPassWord;

    public String mobile;

    public String email;

    public String checkCode; //验证码

    public int tempAccountType;

    public int countryNumber; //用户注册是电话 带上国家码

    public String protocolIds;  //用户协议Ids

    public static final int TEMP_ACCOUNT_TYPE_TEL = 0;
    public static final int TEMP_ACCOUNT_TYPE_EMAIL = 1;

    public static final String TEMP_ACCOUNT_TYPE_VALUE_TEL = "mobile";
    public static final String TEMP_ACCOUNT_TYPE_VALUE_EMAIL = "email";

    public RegisterRequest() {
        reset();
    }

    /**
     * Clears only the five string fields to empty; tempAccountType, countryNumber and protocolIds
     * keep their values.
     */
    public void reset() {
        this.nickName = "";
        this.userPassWord = "";
        this.mobile = "";
        this.email = "";
        this.checkCode = "";
    }

    public void setAccount(int tmp, String account) {
        // Type 0 stores the account in mobile and type 1 in email; any other type changes nothing.
        // The unused field is not cleared, and tempAccountType is not set here.
        switch (tmp) {
            case TEMP_ACCOUNT_TYPE_TEL:
                this.mobile = account;
                return;
            case TEMP_ACCOUNT_TYPE_EMAIL:
                this.email = account;
                return;
            default:
                return;
        }
    }

    @Override
    public String toString() {
        // protocolIds is left out of the printed form.
        return "RegisterRequest{" +
                "nickName='" + nickName + '\'' +
                ", userPassWord='" + userPassWord + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", checkCode='" + checkCode + '\'' +
                ", tempAccountType=" + tempAccountType +
                ", countryNumber=" + countryNumber +
                '}';
    }
}
