/*
 * Single-method callback interface; implementers receive a no-argument onFinish call.
 */
package app.contract2;

public interface OnFinishListener {

    // 完成回调
    void onFinish();
}
