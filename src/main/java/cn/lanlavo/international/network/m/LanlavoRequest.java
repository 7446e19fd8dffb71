/*
 * Carries a method string and a parameter string as public fields.
 */
package cn.lanlavo.international.network.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class LanlavoRequest extends BaseEntity {
    public String method;
    public String parameter;

    /**
     * Leaves method null; only the parameter is set.
     */
    public LanlavoRequest(String parameter) {
        this.parameter = parameter;
    }

    public LanlavoRequest(String method, String parameter) {
        this.method = method;
        this.parameter = parameter;
    }
}
