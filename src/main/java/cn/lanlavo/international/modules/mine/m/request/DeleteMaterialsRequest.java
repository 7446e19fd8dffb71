/*
 * Holds a user id and a material-id string for a request object derived from BaseEntity. It has
 * only plain getters and setters, so nothing here checks or parses the ids.
 */
package cn.lanlavo.international.modules.mine.m.request;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class DeleteMaterialsRequest extends BaseEntity {

    private long userId;
    private String materialIds;

    public String getMaterialIds() {
        return materialIds;
    }

    public long getUserId() {
        return userId;
    }

    public void setMaterialIds(String materialIds) {
        this.materialIds = materialIds;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
