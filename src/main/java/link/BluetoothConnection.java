/*
 * Connects to a Bluetooth printer over an RFCOMM socket without blocking the caller. connect
 * starts a thread that stops discovery, creates and opens the socket, and posts the open socket to
 * the handler. A failed connect closes any half-made socket and posts an empty disconnect message
 * instead. The handler owns the socket from then on.
 */
package link;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.util.UUID;

/**
 * Opens the serial (SPP) socket to a printer on its own thread and hands it to the printer's
 * handler as message 66 (which starts the send thread); a failed connect is reported as 55.
 */
public class BluetoothConnection {
    /**
     * The service UUID the RFCOMM socket is created for.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * These what codes must match the ones the receiving handler switches on.
     */
    private static final int MSG_SOCKET = 66;
    private static final int MSG_DISCONNECTED = 55;

    private final Context context;
    private final BluetoothDevice device;
    private final BluetoothAdapter adapter;
    private final Handler handler;

    public BluetoothConnection(Context context, BluetoothDevice device, BluetoothAdapter adapter, Handler handler) {
        this.context = context;
        this.device = device;
        this.adapter = adapter;
        this.handler = handler;
    }

    public void connect() {
        // BluetoothSocket.connect blocks until it connects or fails, so it runs on a named thread
        // of its own.
        new Thread(() -> {
            if (adapter != null) {
                // Stopping discovery first follows the platform's advice, since a discovery in
                // progress slows a connection.
                adapter.cancelDiscovery();
            }
            BluetoothSocket socket = null;
            try {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                // The socket travels as the message's obj, and the handler's thread takes it over.
                // This thread does not close it.
                handler.obtainMessage(MSG_SOCKET, socket).sendToTarget();
            } catch (IOException | SecurityException e) {
                // On failure the socket is closed here. An error while closing is ignored, because
                // the disconnect is reported anyway.
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
                handler.sendEmptyMessage(MSG_DISCONNECTED);
            }
        }, "printer_connect").start();
    }
}
