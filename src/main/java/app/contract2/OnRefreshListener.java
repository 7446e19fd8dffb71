package app.contract2;

/**
 * 刷新回调
 */
public interface OnRefreshListener {

    // 刷新回调
    void onRefresh();
}
