/*
 * Keeps a record of the printer device currently in use in the shared preferences supplied by
 * PrinterServiceProxy, stored as an integer type code plus a JSON content string. saveUsingDevice
 * writes both values, and also the item's device-type string under "last_device_type".
 * getUsingDevice reads the code and JSON back and rebuilds a Bluetooth or cloud history model from
 * them. clearUsingDevice removes only the code and the content, so "last_device_type" stays in
 * place.
 */
package app.devicehistory;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.json.JsonUtils;
import app.printer4.PrinterServiceProxy;

import cn.lanlavo.international.lib_printer.device.m.BluetoothDevHistory;
import cn.lanlavo.international.lib_printer.device.m.BluetoothDeviceHistoryModel;
import cn.lanlavo.international.lib_printer.device.m.CloudDevHistoryModel;
import cn.lanlavo.international.lib_printer.device.m.CloudDeviceHistoryModel;
import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem;

public class DeviceHistoryStore {
    private static SharedPreferences getPreferences(){
        return PrinterServiceProxy.getInstance().getPreferences();
    }

    public static DeviceHistoryItem getUsingDevice() {
        SharedPreferences preferences = getPreferences();
        String contentString = preferences.getString("using_device_content", null);
        // A missing or empty content string returns null before the type code is read.
        if(TextUtils.isEmpty(contentString)) {
            return null;
        }
        // A missing code defaults to 0, which matches no case and so reaches the final null.
        int devType = preferences.getInt("using_device_own_type", 0);
        // 1: Bluetooth device, 2: cloud device
        switch (devType) {
            case 1:
                BluetoothDevHistory bluetoothDevHistory = JsonUtils.fromJson(contentString, BluetoothDevHistory.class);
                // If parsing gives null, the break leads to the final null instead of a wrapper
                // around nothing.
                if(bluetoothDevHistory != null) {
                    return new BluetoothDeviceHistoryModel(bluetoothDevHistory);
                }
                break;
            case 2:
                CloudDevHistoryModel cloudDevHistoryModel = JsonUtils.fromJson(contentString, CloudDevHistoryModel.class);
                if(cloudDevHistoryModel != null) {
                    return new CloudDeviceHistoryModel(cloudDevHistoryModel);
                }
                break;
        }

        return null;
    }

    public static void clearUsingDevice() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove("using_device_own_type");
        editor.remove("using_device_content");
        editor.apply();
    }
    public static void saveUsingDevice(DeviceHistoryItem item) {
        // A null item or an item with empty content is ignored, so the stored device is never
        // replaced by a blank record.
        if(item == null || item.isEmptyContent()) {
            return;
        }
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt("using_device_own_type", item.getDeviceOwnType());
        editor.putString("using_device_content", item.getContentJsonStr());
        editor.putString("last_device_type", item.getDevType());
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }
}
