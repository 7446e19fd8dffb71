/*
 * Callback for a printer session. Every subclass must implement all four hooks, since none has a
 * body: connection with device info and version data, disconnection, a general result and a
 * per-image print result. Success is passed as an int, not a boolean.
 */
package app.printer;

import base.BaseListener;

import com.lanlavo.sdk.device.DeviceInfo;

public abstract class PrinterCallback extends BaseListener {

    /**
     * 连接到设备时的回调，给出设备的信息以及该设备版本号的信息
     */
    public abstract void onDeviceConnected(DeviceInfo device, int versionCode, String versionName,
            String autoUpdateUrl);

    /**
     * 断开连接
     */
    public abstract void onDisconnected();

    /**
     * 打印结果回调
     */
    public abstract void onResult(int isSuccess, String errorMsg);

    /**
     * 打印结果
     *
     * @param image 图片信息
     */
    public abstract void onPrintResult(String image, int isSuccess, String message);

}
