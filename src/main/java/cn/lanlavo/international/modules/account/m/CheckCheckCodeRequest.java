/*
 * Request carrying a check code together with the account it was sent to. setAccount routes the
 * account to email or mobile by a type number.
 */
package cn.lanlavo.international.modules.account.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class CheckCheckCodeRequest extends BaseEntity{

    /**
     * mobile and email default to "", so whichever one setAccount does not fill is empty rather
     * than null; checkCode stays null until set.
     */
    public String mobile = "";
    public String email = "";
    public String checkCode;

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * 1 stores the account as an email and 0 as a mobile, the same values as the account-type
     * constants in ChangeBindingAccountInfo. Any other type is ignored.
     */
    public void setAccount(int type, String account){
        switch (type){
            case 1:
                setEmail(account);
                break;
            case 0:
                setMobile(account);
                break;
            default:
                break;
        }

    }

    @Override
    public String toString() {
        return "CheckCheckCodeRequest{" +
        "mobile='" + mobile + '\'' +
        ", email='" + email + '\'' +
        ", checkCode='" + checkCode + '\'' +
        '}';
    }
}
