package app.contract2;

/**
 * 状态改变回调
 */
public interface OnStateChangeListener {

    // 开始
    void onStart();

    // 结束
    void onStop();
}
