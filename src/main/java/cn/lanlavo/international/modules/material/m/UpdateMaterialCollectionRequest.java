/*
 * Request for adding a user's collection of one material or removing it. The constants give 0 for
 * cancelling and 1 for adding. All fields are private, with plain getters and setters, and setType
 * does not check its argument.
 */
package cn.lanlavo.international.modules.material.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class UpdateMaterialCollectionRequest extends BaseEntity {
    public static final int CANCEL_COLLECT = 0;
    public static final int PLUS_COLLECT = 1;

    private long userId;
    private int materialId;
    private int type;

    public int getMaterialId() {
        return materialId;
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
