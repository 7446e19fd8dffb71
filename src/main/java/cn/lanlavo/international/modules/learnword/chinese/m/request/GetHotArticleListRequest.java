/*
 * Hot-article list request on PullToRefreshBaseRequest; page size and index both default to 0.
 */
package cn.lanlavo.international.modules.learnword.chinese.m.request;

import cn.lanlavo.international.modules.base.model.PullToRefreshBaseRequest;

public class GetHotArticleListRequest extends PullToRefreshBaseRequest {
    public int pageSize = 0;
    public int pageIndex = 0;
}
