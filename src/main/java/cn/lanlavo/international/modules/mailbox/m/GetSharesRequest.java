/*
 * Carries paging input for listing a mailbox owner's shares: page size, page index and the owner's
 * user id, with a toString that lists them.
 */
package cn.lanlavo.international.modules.mailbox.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class GetSharesRequest extends BaseEntity {

    /**
     * pageSize: 每页显示数量
     * pageIndex: 当前页码
     * userId: 信箱主ID
     */
    public int pageSize;
    public int pageIndex;
    public long userId;

    @Override
    public String toString() {
        return "GetSharesRequest{" +
                "pageSize=" + pageSize +
                ", pageIndex='" + pageIndex + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
