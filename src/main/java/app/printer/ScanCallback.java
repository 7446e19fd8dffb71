package app.printer;

import android.bluetooth.BluetoothDevice;

/**
 * Hooks for a Bluetooth device scan; all are optional no-ops, so a subclass overrides only what it
 * needs.
 */
public abstract class ScanCallback {

    /**
     * 状态回调
     *
     * @param state 状态码
     */
    public void onState(int state) {

    }

    /**
     * 搜索开始
     */
    public void onStart() {

    }

    /**
     * 搜索到设备
     *
     * @param device 设备
     */
    public void onDeviceFound(BluetoothDevice device) {

    }

}
