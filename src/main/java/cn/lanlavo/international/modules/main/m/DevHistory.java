/*
 * Extends BluetoothDevHistory and adds no fields or behaviour of its own. Each of its five
 * constructors hands its arguments unchanged to the matching superclass constructor, so instances
 * can be used wherever a BluetoothDevHistory is expected.
 */
package cn.lanlavo.international.modules.main.m;

import cn.lanlavo.international.lib_printer.device.m.BluetoothDevHistory;

import java.util.List;

public class DevHistory extends BluetoothDevHistory {
    public DevHistory(String name, String address) {
        super(name, address);
    }

    public DevHistory(String name, String address, boolean isConnected) {
        super(name, address, isConnected);
    }

    public DevHistory(String name, String address, List<Integer> supportFlag, boolean isPaper) {
        super(name, address, supportFlag, isPaper);
    }

    public DevHistory(String name, String address, String guidString, String options) {
        super(name, address, guidString, options);
    }

    public DevHistory(String name, String address, String guidString) {
        super(name, address, guidString);
    }
}
