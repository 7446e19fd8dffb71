/*
 * Request carrying a user id with the old and new passwords.
 */
package cn.lanlavo.international.modules.account.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class UpdatePassWordRequest extends BaseRequestEntity {
    public long userId;
    public String newPassWord;
    public String oldePassWord;
}
