package app.contract2;

/**
 * 编辑内容回调
 */
public interface OnEditActionListener {

    // 重置
    void onReset();

    // 确定
    void onConfirm();

    // 重试
    void onRetry();
}
