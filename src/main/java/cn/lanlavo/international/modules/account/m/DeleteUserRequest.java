/*
 * Request carrying only the user's password for account deletion.
 */
package cn.lanlavo.international.modules.account.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class DeleteUserRequest extends BaseRequestEntity {
    public String userPassWord;
}
