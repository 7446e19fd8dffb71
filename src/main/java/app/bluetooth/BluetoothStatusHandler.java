/*
 * Singleton that passes each printer status message on to an optional BluetoothResultCallback and
 * disconnects the printer service when the code is -20 or -22. As a WeakHandler callback it also
 * reacts to handler messages by checking the current device. If that device is not a cloud device
 * and reports offline, it refreshes the device's state in DeviceManager.
 */
package app.bluetooth;

import android.os.Message;

import app.printer.PrinterMessageListener;
import app.printer4.PrinterServiceProxy;
import bluetooth2.BluetoothResultCallback;
import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem;
import device.DeviceManager;
import ui.handler.WeakHandler;
import app.log.LogUtil;

public class BluetoothStatusHandler implements
        PrinterMessageListener, WeakHandler.MessageCallback<BluetoothStatusHandler> {

    private BluetoothResultCallback statusListener;
    /**
     * Built with this instance as both target and callback, so messages posted to it are delivered
     * to handleMessage below.
     */
    private WeakHandler<BluetoothStatusHandler> messageHandler
            = new WeakHandler<>(this, this);

    private static BluetoothStatusHandler instance;

    private BluetoothStatusHandler() {

    }

    /**
     * The instance is created lazily on the first call, and every later call returns that same
     * object.
     */
    public static BluetoothStatusHandler getInstance() {
        if (instance == null) {
            instance = new BluetoothStatusHandler();
        }
        return instance;
    }

    @Override
    public void onMessage(int what, String message) {
        LogUtil.logDebug("MainActivity:onMobileBTStatusChanged->" + what + "->" + message);

        // The listener is optional; the disconnect handling below runs whether or not one is set.
        if (statusListener != null) {
            statusListener.onMessage(what, message);
        }

        switch (what) {
            case -20:
                PrinterServiceProxy.getInstance().disconnect();
                break;
            case -22:
                PrinterServiceProxy.getInstance().disconnect();
                break;
        }
    }

    @Override
    public void handleMessage(BluetoothStatusHandler target, Message message) {
        PrinterServiceProxy.getInstance().isConnected();
        DeviceHistoryItem current = DeviceManager.getInstance().getCurrentDevice();
        if (current != null && !current.isCloudDevice()) {
            boolean isOnline = current.isOnline();
            LogUtil.logWarning("--->设备关闭----" + isOnline);
            // Only an offline, non-cloud device is refreshed, and false is passed as its new
            // state; online devices are left untouched.
            if (!isOnline) {
                DeviceManager.getInstance()
                        .refreshDeviceState(current.getDevType(), current.getUniqueCode(), false);
            }
        }
    }

    public void setStatusListener(BluetoothResultCallback statusListener) {
        this.statusListener = statusListener;
    }
}
