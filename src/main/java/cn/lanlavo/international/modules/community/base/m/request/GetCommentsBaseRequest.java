/*
 * Paging fields for a comment query: pageSize starts at 15 and pageIndex at 1, next to commentId,
 * type and userId.
 */
package cn.lanlavo.international.modules.community.base.m.request;

import cn.lanlavo.international.modules.base.model.PullToRefreshBaseRequest;

public class GetCommentsBaseRequest extends PullToRefreshBaseRequest {

    public int pageSize = 15;
    public int pageIndex = 1;
    public long commentId;
    public int type;
    public long userId;
}
