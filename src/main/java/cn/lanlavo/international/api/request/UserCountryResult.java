/*
 * Result entity holding one public country string.
 */
package cn.lanlavo.international.api.request;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class UserCountryResult extends BaseEntity {
    public String country;
}
