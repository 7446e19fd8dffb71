/*
 * Reacts to two scan events, the scan starting and each device reported, by running the superclass
 * handling first and then sending the app's refresh broadcast with the application instance as
 * context.
 */
package app.bluetooth2;

import android.bluetooth.BluetoothDevice;

import app.printer.ScanCallback;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.LogUtils;

public class BluetoothDisconnectHandler extends ScanCallback {
    @Override
    public void onStart() {
        super.onStart();
        AppUtils.sendRefreshBroadcast(BaseApplication.getInstance());
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        super.onDeviceFound(device);
        // Logs only whether the reported device is null; the refresh broadcast below is sent
        // either way.
        LogUtils.e("--->onDevDisconnected----"+(device == null));
        AppUtils.sendRefreshBroadcast(BaseApplication.getInstance());
    }
}
