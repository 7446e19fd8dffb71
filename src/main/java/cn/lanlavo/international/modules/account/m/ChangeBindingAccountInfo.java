/*
 * Carries the data for changing a bound account: which kind of account it is, plus the old and new
 * mobile and email values; toString prints every field.
 */
package cn.lanlavo.international.modules.account.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class ChangeBindingAccountInfo extends BaseEntity {
    public static final int ACCOUNT_TYPE_TEL = 0;
    public static final int ACCOUNT_TYPE_EMAIL = 1;
    /**
     * Expected to hold ACCOUNT_TYPE_TEL (0) or ACCOUNT_TYPE_EMAIL (1).
     */
    public int accountType;
    public String oldMobile;
    public String oldEmail;
    public String mobile;
    public String email;

    @Override
    public String toString() {
        return "ChangeBindingAccountInfo{" +
                "accountType=" + accountType +
                ", oldMobile='" + oldMobile + '\'' +
                ", oldEmail='" + oldEmail + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
