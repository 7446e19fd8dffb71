/*
 * Wraps a single public data string.
 */
package cn.lanlavo.international.network.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class LanlavoResponse extends BaseEntity {
    public String data;
}
