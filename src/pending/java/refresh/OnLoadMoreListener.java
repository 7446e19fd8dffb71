package refresh;

import refreshapi.RefreshLayout;

/**
 * 上拉加载监听接口
 */
public interface OnLoadMoreListener {

    /**
     * 上拉加载时执行的回调函数
     *
     * @param refreshLayout RefreshLayout
     */
    void onLoadMore(RefreshLayout refreshLayout);

}
