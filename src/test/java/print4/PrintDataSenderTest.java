/*
 * Connects a PrintDataCallback to a Robolectric shadow Bluetooth socket and sends one command
 * through PrintDataSender. The command is read back off the socket's output sink. A reply is then
 * fed into the socket's input, and the test waits for it as a MSG_RECEIVED message on a
 * main-looper handler.
 */
package print4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import printdata.PrintDataCallback;

@RunWith(RobolectricTestRunner.class)
public class PrintDataSenderTest {

    /**
     * Messages are copied with Message.obtain because the looper recycles each message once it is
     * handled, which would clear the original's what and data.
     */
    private final List<Message> events = new ArrayList<>();

    /**
     * Polls up to 200 times, idling the main looper and then sleeping 10 ms. It returns the first
     * recorded message with that what, including one that arrived earlier.
     */
    private Message awaitEvent(int what) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : events) {
                if (m.what == what) return m;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no event " + what);
    }

    @Test
    public void printDataReachesThePrinterSocketAndRepliesComeBackToTheHandler() throws Exception {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            events.add(Message.obtain(msg));
            return true;
        });
        PrintDataCallback link = new PrintDataCallback(socket, handler);
        link.start();
        awaitEvent(PrintDataCallback.MSG_CONNECTED);

        byte[] command = {0x02, 0x1B, 0x40, 0x00, 0x03};
        PrintDataSender.getInstance().send(link, command);
        byte[] written = new byte[command.length];
        // readFully blocks until all five bytes are in the sink, so it also waits for a send that
        // finishes later.
        new DataInputStream(shadowOf(socket).getOutputStreamSink()).readFully(written);
        assertArrayEquals(command, written);

        OutputStream printer = shadowOf(socket).getInputStreamFeeder();
        printer.write(new byte[]{0x02, 0x6c, 0x01});
        printer.flush();
        Message reply = awaitEvent(PrintDataCallback.MSG_RECEIVED);
        // The reply's bytes travel in the message's Bundle under the key "recv".
        assertArrayEquals(new byte[]{0x02, 0x6c, 0x01}, reply.getData().getByteArray("recv"));

        link.onDone();
        assertTrue(events.size() >= 2);
    }
}
