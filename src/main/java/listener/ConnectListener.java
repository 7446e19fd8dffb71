/*
 * Failure carries a numeric status, and disconnection carries the device.
 */
package listener;

import android.bluetooth.BluetoothDevice;

/**
 * Connection events of the BLE printer link.
 */
public interface ConnectListener {
    void onConnected();

    void onConnectFailed(int status);

    void onDisconnected(BluetoothDevice device);
}
