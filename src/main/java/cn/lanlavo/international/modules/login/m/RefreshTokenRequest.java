/*
 * Request entity carrying a user id and a nickname as public fields.
 */
package cn.lanlavo.international.modules.login.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class RefreshTokenRequest extends BaseRequestEntity {

    public long userId;

    public String nickName;
}
