/*
 * Looks up a paired Bluetooth device by hardware address and switches the adapter on, both through
 * the adapter that PrinterApi supplies. Before enabling is requested, the callback is registered
 * with BluetoothStatusHandler.
 */
package bluetooth2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import java.util.Set;

import app.bluetooth.BluetoothStatusHandler;
import client.PrinterApi;

public class BluetoothHelper {

    @SuppressLint("MissingPermission")
    public static BluetoothDevice findBondedDeviceByAddress(String address) {
        // Any exception while reading the bonded set falls through to the null return, including
        // the one thrown when the adapter itself is null.
        try {
            final BluetoothAdapter adapter = PrinterApi.getBluetoothAdapter();
            Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
            if (bondedDevices == null) {
                return null;
            }
            for (BluetoothDevice bd : bondedDevices) {
                if (bd == null)
                    continue;
                // TextUtils.equals is case-sensitive and treats two nulls as equal, so a null
                // address matches a device whose address is also null.
                if (TextUtils.equals(bd.getAddress(), address))
                    return bd;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    public static void enableBluetooth(BluetoothResultCallback callback) {
        BluetoothStatusHandler.getInstance().setStatusListener(
                callback);
        PrinterApi.getBluetoothAdapter().enable();
    }

}
