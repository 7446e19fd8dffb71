/*
 * Plain holder that pairs an Android BluetoothDevice with a signal strength value, with no logic
 * of its own.
 */
package cn.lanlavo.international.modules.device.m;

import android.bluetooth.BluetoothDevice;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class BtDevice extends BaseEntity {
    private BluetoothDevice btDevice;
    /**
     * Signal strength as given by the caller; it stays 0 until setRssi is called.
     */
    private int rssi;

    public BluetoothDevice getBtDevice() {
        return btDevice;
    }

    public int getRssi() {
        return rssi;
    }

    public void setBtDevice(BluetoothDevice btDevice) {
        this.btDevice = btDevice;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
