/*
 * Reads the stored device history from DeviceManager on every call; the context argument is not
 * used.
 */
package devicename;

import android.content.Context;

import cn.lanlavo.international.lib_printer.device.m.BluetoothDevHistory;
import device.DeviceManager;

/**
 * The name the current printer is shown under; empty when no printer has been chosen.
 */
public class DeviceNameUtils {

    public static String getDeviceName(Context context) {
        BluetoothDevHistory device = DeviceManager.getInstance().getDevHistory();
        // Never returns null: a missing history and a missing show name both give an empty string.
        if (device == null || device.getShowName() == null) {
            return "";
        }
        return device.getShowName();
    }
}
