package app.printer;

import base.BaseListener;

import com.lanlavo.sdk.device.DeviceInfo;

/**
 * Error, device info and name changes must be handled; the width and height hooks are optional
 * no-ops.
 */
public abstract class PrintJobListener extends BaseListener {

    public abstract void onError(int errorCode, String message);

    /**
     * 设备信息
     *
     * @param deviceInfo 设备信息
     */
    public abstract void onDeviceInfo(DeviceInfo deviceInfo);

    /**
     * 打印作业的名称
     *
     * @param name 名称
     */
    public abstract void onNameChanged(String name);

    /**
     * 纸张宽度
     *
     * @param width 宽度
     */
    public void onWidthChanged(float width) {

    }

    /**
     * 高度
     *
     * @param height 高度
     */
    public void onHeightChanged(float height) {
    }

    /**
     * The paper mileage the printer reported, and later changes of it.
     */
    public void onMileageResult(int mileage) {
    }

    public void onMileageChanged(int mileage) {
    }
}
