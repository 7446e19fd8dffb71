/*
 * Bluetooth view that also shows scan outcomes: no device, scanning in progress, a single found
 * device, or the full list.
 */
package home.ui;

import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem;

import java.util.List;

public interface BluetoothDeviceListView extends BaseBluetoothView {

    //没有发现设备
    public void showNoDevice();

    //显示正在搜索设备
    public void showDeviceScanning();

    //显示找到单个设备
    public void showDeviceFound(DeviceHistoryItem item);

    //显示设备列表
    public void showDeviceList(List<DeviceHistoryItem> deviceList);
}
