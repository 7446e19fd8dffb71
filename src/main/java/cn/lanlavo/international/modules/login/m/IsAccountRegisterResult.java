/*
 * Result entity that adds no fields to the base entity.
 */
package cn.lanlavo.international.modules.login.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class IsAccountRegisterResult extends BaseEntity {
}
