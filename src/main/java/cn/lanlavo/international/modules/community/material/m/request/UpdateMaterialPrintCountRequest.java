/*
 * Mutable bean pairing a long material id with a long user id, both 0 until their setters run.
 */
package cn.lanlavo.international.modules.community.material.m.request;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class UpdateMaterialPrintCountRequest extends BaseEntity {

    private long materialId;
    private long userId;

    public long getMaterialId() {
        return materialId;
    }

    public long getUserId() {
        return userId;
    }

    public void setMaterialId(long materialId) {
        this.materialId = materialId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
