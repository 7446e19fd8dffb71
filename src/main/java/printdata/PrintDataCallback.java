/*
 * Runs as its own thread: opens both socket streams, reports connected, then blocks reading chunks
 * of up to 1024 bytes until the stream ends, a read fails or onDone is called. Writes go the other
 * way, through onData on the sender's thread, using the output stream this thread opened, so
 * onData does nothing until run has the streams. onDone sets the flag and closes the socket, which
 * ends a blocked read.
 */
package printdata;

import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The link to a connected printer: this thread reads the socket and reports to the printer's
 * handler (54 connected, 50 received bytes under "recv", 55 link lost); PrintDataSender hands it
 * the bytes to write through onData.
 */
public class PrintDataCallback extends Thread {
    public static final int MSG_CONNECTED = 54;
    public static final int MSG_RECEIVED = 50;
    public static final int MSG_DISCONNECTED = 55;

    private final BluetoothSocket socket;
    private final Handler handler;
    private InputStream input;
    private OutputStream output;
    /**
     * volatile because onDone sets it on another thread while the read loop checks it.
     */
    private volatile boolean done;

    public PrintDataCallback(BluetoothSocket socket, Handler handler) {
        super("printer_link");
        this.socket = socket;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            input = socket.getInputStream();
            output = socket.getOutputStream();
        } catch (IOException e) {
            // If a stream cannot be opened, only disconnect is reported and connected is never
            // sent.
            handler.sendEmptyMessage(MSG_DISCONNECTED);
            return;
        }
        handler.sendEmptyMessage(MSG_CONNECTED);
        byte[] buffer = new byte[1024];
        while (!done) {
            try {
                // Blocks until data arrives; -1 means the printer closed the stream.
                int len = input.read(buffer);
                if (len < 0) {
                    break;
                }
                // Copies only the bytes read, e.g. a 3-byte reply gives a 3-byte array, because
                // the shared buffer is overwritten by the next read.
                byte[] received = new byte[len];
                System.arraycopy(buffer, 0, received, 0, len);
                Message msg = handler.obtainMessage(MSG_RECEIVED);
                Bundle bundle = new Bundle();
                bundle.putByteArray("recv", received);
                msg.setData(bundle);
                handler.sendMessage(msg);
            } catch (IOException e) {
                break;
            }
        }
        // After onDone, the failing read on the closed socket leaves the loop with done set, so a
        // deliberate close sends no disconnect; only an unexpected end does.
        if (!done) {
            handler.sendEmptyMessage(MSG_DISCONNECTED);
        }
    }

    /**
     * Writes one block of print data to the printer; called on PrintDataSender's thread.
     */
    public void onData(byte[] data) {
        // Null data is ignored, as is any call before run has opened the output stream.
        if (data == null || output == null) {
            return;
        }
        try {
            output.write(data);
            output.flush();
        } catch (IOException e) {
            // A write failure reports disconnect but leaves the read thread running until its own
            // read fails.
            handler.sendEmptyMessage(MSG_DISCONNECTED);
        }
    }

    /**
     * Ends the link: the read loop stops and the socket is closed.
     */
    public void onDone() {
        done = true;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
