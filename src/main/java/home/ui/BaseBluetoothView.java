/*
 * Callbacks a Bluetooth screen implements to show scanning, the connected device, and a connection
 * attempt from loading through success or failure.
 */
package home.ui;

import android.content.Context;

import cn.lanlavo.international.lib_printer.device.m.BluetoothDeviceHistoryModel;

import app.view.LoadingView;

public interface BaseBluetoothView extends LoadingView {

    //显示搜索状态
    public void showScanState(int deviceCount);

    //显示已经连接的设备数据
    public void showConnectedDevice(BluetoothDeviceHistoryModel deviceHistoryModel);

    //点设备列表，显示loading弹窗
    public void showConnecting();

    public Context getContext();

    //显示连接结果，成功还是失败
    public void showConnectResult(int errorCode, String errorMessage, String deviceName);


    /**
     * Ends the loading state shown by showConnecting.
     */
    public void hideConnecting();
}
