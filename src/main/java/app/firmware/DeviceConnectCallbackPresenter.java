/*
 * Connects one Bluetooth device and passes the outcome to a history view, acting as its own
 * connect callback: a returned model goes to showHistoryDevice, while errors and timeouts both go
 * to onHistoryError.
 */
package app.firmware;

import android.bluetooth.BluetoothDevice;

import cn.lanlavo.international.lib_printer.device.m.BluetoothDeviceHistoryModel;

import app.devicetype.BluetoothConnect;
import app.devicetype.BluetoothConnectAuto;

import home.ui.HistoryDeviceView;

import mvp.base.BasePresenter;

/**
 * Connects a device and forwards the result to the view.
 *
 */
public class DeviceConnectCallbackPresenter<baseView extends HistoryDeviceView> extends BasePresenter<baseView> implements BluetoothConnect.ConnectView {

    public DeviceConnectCallbackPresenter(baseView view) {
        super(view);
    }

    /**
     * connect the given device
     * @param device {@link BluetoothDevice}
     */
    public void connect(BluetoothDevice device) {
        // Each call builds a new task with this presenter as its callback.
        BluetoothConnectAuto connect = new BluetoothConnectAuto(this ,false);
        connect.connect(device);
    }

    @Override
    public void onModelShown(BluetoothDeviceHistoryModel model) {
        if (mvpView == null){
            return;
        }
        mvpView.showHistoryDevice(model);
    }

    @Override
    public void showError(int reason, String msg, String errMac) {
        if (mvpView == null){
            return;
        }
        mvpView.onHistoryError(reason,msg);

    }

    @Override
    public void showTimeout() {
        if (mvpView == null){
            return;
        }
        // A timeout reuses the error path with code -1 and an empty message, so the view tells it
        // apart from an error only by those values.
        mvpView.onHistoryError(-1,"");

    }
}
