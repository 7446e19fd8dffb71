/*
 * Receives a history device record, or an error code with a message when loading it fails.
 */
package home.ui;

import cn.lanlavo.international.lib_printer.device.m.BluetoothDeviceHistoryModel;

import app.view.LoadingView;

/**
 * Function: 显示历史连接设备
 */
public interface HistoryDeviceView extends LoadingView {
    void showHistoryDevice(BluetoothDeviceHistoryModel model);

    void onHistoryError(int errorCode, String errorMessage);
}
