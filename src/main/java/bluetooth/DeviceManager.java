/*
 * Keeps the app's single record of the chosen Bluetooth device and the list of advertised names a
 * scan should accept. loadSearchNames or setSearchNames refill that list, and connect,
 * setConnection or reset replace the current UsingDevice. disconnect reads the current device's
 * channel and passes the user's disconnect request to either the printer manager or the BLE
 * manager. Both the name list and the connection are plain fields with no synchronization, shared
 * by every caller of getInstance.
 */
package bluetooth;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import ble.LanlavoBleManager;

import app.bluetooth.printer.BluetoothPrinter;

import app.device.UsingDevice;

import java.util.ArrayList;
import java.util.List;

import util.AppLog;

public class DeviceManager {
    /**
     * Null until connect, setConnection or reset first runs; disconnect checks for null before
     * reading it.
     */
    private UsingDevice connection;
    /**
     * Protected and changed in place by both loaders, never swapped for a new list, so any code
     * holding this reference sees each refill.
     */
    protected List<String> searchNames = new ArrayList<>();

    private DeviceManager() {
    }

    /**
     * Holder idiom: the JVM creates the instance on the first access to this nested class, so
     * creation itself needs no lock.
     */
    private static class SingletonHolder {
        private static final DeviceManager instance = new DeviceManager();
    }

    public static synchronized DeviceManager getInstance() {
        return DeviceManager.SingletonHolder.instance;
    }

    public UsingDevice getConnection() {
        return connection;
    }

    /**
     * Replaces the name list with a fixed preset chosen by type. A type with no case, such as 8,
     * leaves the list empty. Type 9 is the widest preset: it has every name in type 7 plus T1, T2,
     * bang-S1, P2L and D2.
     */
    public void loadSearchNames(int searchNameListType) {
        // Clearing first keeps presets from piling up when this method is called more than once.
        searchNames.clear();
        switch (searchNameListType) {
            case 0: {
                searchNames.add("MiaoMiaoJi");
                searchNames.add("Lanlavo");
                break;
            }
            case 1: {
                searchNames.add("Lanlavo_P2");
                break;
            }
            case 2: {
                searchNames.add("Lanlavo_P2S");
                break;
            }
            case 3: {
                searchNames.add("Lanlavo_C1");
                searchNames.add("Lanlavo_C1S");
                break;
            }
            case 4: {
                searchNames.add("MiaoMiaoJi");
                searchNames.add("Lanlavo");
                searchNames.add("Lanlavo_P2");
                break;
            }
            case 6: {
                searchNames.add("MiaoMiaoJi");
                searchNames.add("Lanlavo");
                searchNames.add("Lanlavo_P2");
            }
            case 5: {
                searchNames.add("bang-S1");
                break;
            }
            case 7: {
                searchNames.add("MiaoMiaoJi");
                searchNames.add("Lanlavo");
                searchNames.add("Lanlavo_P2");
                searchNames.add("Lanlavo_C1");
                searchNames.add("Lanlavo_P2S");
                searchNames.add("Lanlavo_D1");
                searchNames.add("Lanlavo_P3");
                searchNames.add("Lanlavo_P3 Pro");
                searchNames.add("Lanlavo_C1S");
                break;
            }
            case 9: {
                searchNames.add("MiaoMiaoJi");
                searchNames.add("Lanlavo");
                searchNames.add("Lanlavo_T1");
                searchNames.add("Lanlavo_T2");
                searchNames.add("Lanlavo_P2");
                searchNames.add("bang-S1");
                searchNames.add("Lanlavo_C1");
                searchNames.add("Lanlavo_P2S");
                searchNames.add("Lanlavo_D1");
                searchNames.add("Lanlavo_P3");
                searchNames.add("Lanlavo_P3 Pro");
                searchNames.add("Lanlavo_C1S");
                searchNames.add("Lanlavo_P2L");
                searchNames.add("Lanlavo_D2");

            }
        }
        // Logs the list as it stands after the switch, so an empty list here shows that the type
        // matched no case.
        Log.i("D", "searchNameListType: " + searchNames.toString());
    }

    /**
     * 连接
     */
    public void connect(int connectedType, BluetoothDevice selectedDevice
    ) {
        // Replaces whatever connection was held before; disconnect is not called here.
        connection = new UsingDevice(connectedType, selectedDevice);

    }

    public void setSearchNames(List<String> searchNames) {
        Log.i("D", "searchNameList: " + searchNames.toString());
        // Copies the names into the existing list instead of keeping the caller's list, so later
        // edits to the argument do not change the search.
        this.searchNames.clear();
        this.searchNames.addAll(searchNames);
    }

    public void setConnection(UsingDevice connection) {
        this.connection = connection;
    }


    /**
     * Only dispatches the request; the connection field is left as it is, and reset is the method
     * that replaces it.
     */
    public void disconnect() {
        AppLog.log("--- Disconnect by user ---");
        UsingDevice usingDevice = getConnection();
        if (usingDevice != null) {
            // Channel 1 goes to BluetoothPrinter, 2 to LanlavoBleManager; any other value does nothing.
            switch (usingDevice.getChannel()) {
                case 1: {
                    BluetoothPrinter.getInstance().disconnectByUser();
                    break;
                }
                case 2: {
                    LanlavoBleManager.getInstance().disconnectByUser();
                    break;
                }
            }
        }

    }

    public void reset() {
        // Channel 0 with no device, so a later disconnect matches neither case and does nothing.
        this.connection = new UsingDevice(0, null);
    }
}
