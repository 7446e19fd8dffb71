package app.contract2;

/**
 * 加载数据回调
 */
public interface OnDataLoadListener {

    // 加载完成回调
    void onLoaded();

    // 加载失败回调
    void onError();
}
