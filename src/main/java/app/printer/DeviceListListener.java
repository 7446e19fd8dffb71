/*
 * Listener for finding and connecting to devices. The connecting, connected and disconnected hooks
 * default to doing nothing, but every subclass must implement onDevicesFound to receive each list
 * of found devices.
 */
package app.printer;

import base.BaseListener;

import com.lanlavo.sdk.device.LanlavoDevice;

import java.util.List;

public abstract class DeviceListListener extends BaseListener {

    /**
     * 设备连接中
     */
    public void onConnecting() {

    }

    /**
     * 已经连接设备
     */
    public void onConnected() {

    }

    /**
     * 已经断开连接
     */
    public void onDisconnected() {

    }

    /**
     * 搜索到设备
     *
     * @param devices 设备列表
     */
    public abstract void onDevicesFound(List<LanlavoDevice> devices);

}
