/*
 * Bluetooth view for SDK device lists that also shows pairing as started, succeeded or failed,
 * plus a device name.
 */
package home.ui;

import com.lanlavo.sdk.device.LanlavoDevice;

import java.util.List;

public interface LanlavoDeviceListView extends BaseBluetoothView {

    //显示纸堂设备
    public void showLanlavoDevices(List<LanlavoDevice> deviceList);

    //显示配对
    public void showPairing();

    //显示配对成功
    public void showPaired();

    //显示配对失败
    public void showPairFailed();

    public void showDeviceName(String deviceName);
}
