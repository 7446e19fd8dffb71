/*
 * Wraps one Bluetooth scan result. Name, address and signal strength are fixed when the object is
 * built. The bond state is read live from the wrapped BluetoothDevice on each call.
 */
package com.lanlavo.sdk.device;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class LanlavoDevice extends BaseEntity{
    /**
     * SDK-level bond states that getBondStatus returns, mapped from the BluetoothDevice bond
     * constants.
     */
    public static final int NO_BOND = -1;
    public static final int BONDING = 0;
    public static final int BONDED = 1;

    private BluetoothDevice btDevice;

    private final String name;
    private final String address;
    private final int rssi;

    public LanlavoDevice(BluetoothDevice device, int rssi) {
        this.btDevice = device;
        // Name and address are read once here, and getName never queries the device again.
        this.name = device.getName();
        this.address = device.getAddress();
        this.rssi = rssi;
    }

    /**
     * This form keeps no BluetoothDevice, so getBondStatus always reports NO_BOND.
     */
    public LanlavoDevice(String name, String address, int rssi){
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }

    public BluetoothDevice getBtDevice() {
        return btDevice;
    }

    public String getName() {
        if (TextUtils.isEmpty(name)) return name;
        // Same trimming as DeviceInfo.getDevName: three or more underscore-separated parts lose
        // the last one.
        if (name.contains("Lanlavo_C2")) {
            String[] split = name.split("_");
            if (split.length > 2) {
                return name.substring(0,name.lastIndexOf("_"));
            }
        }
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }

    public int getBondStatus() {
        // Each branch asks the device again. A state other than the three known constants falls
        // through to NO_BOND.
        if (getBtDevice() != null){
            if (getBtDevice().getBondState() == BluetoothDevice.BOND_NONE) {
                return NO_BOND;
            } else if (getBtDevice().getBondState() == BluetoothDevice.BOND_BONDING) {
                return BONDING;
            } else if (getBtDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
                return BONDED;
            }
        }
        return NO_BOND;
    }

    public boolean isBonded() {
        return getBondStatus() == BONDED;
    }

    @Override
    public String toString() {
        // Prints the raw stored name, not the trimmed one from getName.
        return "\nLanlavoDevice{" +
                "address='" + address + '\'' +
                ", " + " rssi='" + rssi + '\'' +
                ", " + " name='" + name + '\'' +
                ", " + " isBonded='" + isBonded() + '\'' +
                '}';
    }
}
