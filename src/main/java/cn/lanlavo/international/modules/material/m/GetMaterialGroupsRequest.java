/*
 * Request parameters for a paged fetch of material groups for one subscription and user. groupSize
 * defaults to 4, and toString prints every field.
 */
package cn.lanlavo.international.modules.material.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class GetMaterialGroupsRequest extends BaseRequestEntity {
    public int subscriptionId;
    public int groupSize = 4;

    public int pageSize;
    public int pageIndex;

    public long userId;

    @Override
    public String toString() {
        return "GetMaterialGroupsRequest{" +
                "subscriptionId=" + subscriptionId +
                ", groupSize=" + groupSize +
                ", pageSize=" + pageSize +
                ", pageIndex=" + pageIndex +
                ", userId=" + userId +
                '}';
    }
}
