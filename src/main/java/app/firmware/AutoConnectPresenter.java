/*
 * Brings the current or last-used Bluetooth device back online when a view starts up. autoConnect
 * first checks location permission. It then takes the current device from DeviceManager or,
 * failing that, the newest history entry. connectDevice looks up a bonded device for that address
 * and runs a BluetoothConnectAuto task, whose callbacks write the online or offline state back to
 * DeviceManager. All state lives in the DeviceManager singleton; the presenter keeps none of its
 * own.
 */
package app.firmware;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import cn.lanlavo.international.lib_printer.device.m.BluetoothDevHistory;
import cn.lanlavo.international.lib_printer.device.m.BluetoothDeviceHistoryModel;
import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem;
import cn.lanlavo.international.modules.main.m.DevHistory;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PermissionUtils;

import app.devicetype.BluetoothConnect;
import app.devicetype.BluetoothConnectAuto;

import bluetooth2.BluetoothHelper;

import device.DeviceManager;

import device.navigation.DeviceHistoryDao;

import home.ui.ConnectionView;

import mvp.base.BasePresenter;

/**
 * Custom view can call {@link #autoConnect(Context)} to connect last selected device.
 *
 */
public class AutoConnectPresenter<View extends ConnectionView> extends BasePresenter<View> {

    public AutoConnectPresenter(View view) {
        super(view);
    }

    /**
     * Only bonded devices are tried: an address with no bonded match is marked offline at once,
     * and no connection task starts.
     */
    private void connectDevice(final DeviceHistoryItem item) {
        BluetoothDevice device = BluetoothHelper.findBondedDeviceByAddress(item.getMacAddress());
        if (device == null) {
            setDeviceOffline(item);
            return;
        }

        LogUtils.error("--->BluetoothConnect----check start");

        BluetoothConnectAuto task = new BluetoothConnectAuto(new BluetoothConnect.ConnectView() {
            @Override
            public void onModelShown(BluetoothDeviceHistoryModel model) {

                // A null model returns without changing the state, so the device keeps whatever
                // state it had before.
                if (isViewNull() || model == null) return;

                BluetoothDevHistory devHistory = model.getDevHistory();
                if (devHistory == null) {
                    setDeviceOffline(item);
                    return;
                }

                int battery = devHistory.getDevBattery();

                // The state goes online before the view is told, so showConnected sees the
                // device as online.
                setDeviceOnline(item);

                if (null != mvpView) {
                    mvpView.showConnected();
                }
                // Battery is pushed after the view hears of the connection, keyed by the type and
                // address from the returned history rather than from item.
                DeviceManager.getInstance().refreshBattery(devHistory.getDevType(), devHistory.getDevMacAddress(),  battery);
            }

            @Override
            public void showError(int reason, String msg, String errMac) {
                if (isViewNull()) return;
                setDeviceOffline(item);
            }

            @Override
            public void showTimeout() {
                if (isViewNull()) return;
                setDeviceOffline(item);
            }
        });
        task.connect(device);
    }

    /**
     * Used only when no device is current; with no history at all, the current device is cleared
     * instead of connecting.
     */
    private void connectLastDevice() {
        DevHistory latestHistory = DeviceHistoryDao.getLatestHistory();
        if (latestHistory == null) {
            clearLastDevice();
            return;
        }

        BluetoothDeviceHistoryModel model = new BluetoothDeviceHistoryModel(latestHistory);
        connectDevice(model);
    }

    private void clearLastDevice() {
        DeviceManager.getInstance().switchDevice(null);
    }

    private void setDeviceOffline(DeviceHistoryItem item) {
        DeviceManager.getInstance().refreshDeviceState(item.getDevType(), item.getUniqueCode(), false);
    }

    private void setDeviceOnline(DeviceHistoryItem item) {
        DeviceManager.getInstance().refreshDeviceState(item.getDevType(), item.getUniqueCode(), true);
    }

    /**
     * Connects the current device, or the last one from the history, if location permission is granted.
     *
     * @param activity the context used to check the permission.
     */
    public void autoConnect(Context activity) {
        // Without fine location permission, nothing is connected and no state changes.
        if (!PermissionUtils.hasAllPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }

        DeviceHistoryItem item = DeviceManager.getInstance().getCurrentDevice();
        if (item == null) {
            connectLastDevice();
            return;
        }

        // 若此时设备属性并非在线需要连接
        if (!item.isOnline()) {
            connectDevice(item);
        } else {
            // Already online: the online state is written again without reconnecting.
            setDeviceOnline(item);
        }
    }
}
