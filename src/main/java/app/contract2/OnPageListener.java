package app.contract2;

/**
 * 页面回调
 */
public interface OnPageListener {

    // 页面改变回调
    void onPageChanged();

    // 页面选中回调
    void onPageSelected();
}
