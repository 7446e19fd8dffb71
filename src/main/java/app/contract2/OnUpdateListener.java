package app.contract2;

/**
 * 更新回调
 */
public interface OnUpdateListener {

    // 更新回调
    void onUpdate();
}
