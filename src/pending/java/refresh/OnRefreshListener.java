package refresh;

import refreshapi.RefreshLayout;

/**
 * 下拉刷新监听接口
 */
public interface OnRefreshListener {

    /**
     * 下拉刷新时执行的回调函数
     *
     * @param refreshLayout RefreshLayout
     */
    void onRefresh(RefreshLayout refreshLayout);
}
