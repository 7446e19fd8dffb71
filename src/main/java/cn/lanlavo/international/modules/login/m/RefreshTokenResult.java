/*
 * Result entity exposing a single public token string.
 */
package cn.lanlavo.international.modules.login.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class RefreshTokenResult extends BaseEntity {

    public String token;
}
