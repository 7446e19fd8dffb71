/*
 * Request parameters for a paged material search by keyword and group, for one subscription and
 * user. keyWord starts empty rather than null, and toString prints every field.
 */
package cn.lanlavo.international.modules.material.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class GetMaterialsRequest extends BaseRequestEntity {
    public int subscriptionId;
    public String keyWord = "";
    public int groupId;

    public int pageSize;
    public int pageIndex;

    public long userId;

    @Override
    public String toString() {
        return "GetMaterialsRequest{" +
                "subscriptionId=" + subscriptionId +
                ", keyWord='" + keyWord + '\'' +
                ", groupId=" + groupId +
                ", pageSize=" + pageSize +
                ", pageIndex=" + pageIndex +
                ", userId=" + userId +
                '}';
    }
}
