/*
 * Both public entry points go through frame, which splits the data into packets once and then
 * builds one framed data packet per index. The whole sequence is sent again for each copy.
 */
package codec;

import java.util.List;

/**
 * Frames print data as the printer's data packets (app.printer2.PrinterProtocol), once per copy;
 * each packet goes to the callback in order.
 */
public class PacketEncoder {

    public interface EncodeCallback {
        void onEncoded(byte[] packet);
    }

    public static void encode(byte[] data, int algorithm, int copies, EncodeCallback callback) {
        frame(data, copies, callback);
    }

    public static void encodeGray(byte[] data, int copies, EncodeCallback callback) {
        frame(data, copies, callback);
    }

    private static void frame(byte[] data, int copies, EncodeCallback callback) {
        List<byte[]> packets = app.printer2.PrinterProtocol.splitPackets(data, (byte) 0,
                app.printer2.PrinterProtocol.getMaxDataLength());
        // A null split sends nothing, and copies below 1 still send one pass, so three packets
        // with two copies give six callbacks.
        if (packets == null) {
            return;
        }
        for (int copy = 0; copy < Math.max(1, copies); copy++) {
            for (int i = 0; i < packets.size(); i++) {
                callback.onEncoded(app.printer2.PrinterProtocol.buildDataPacket(packets, (byte) 0, i));
            }
        }
    }
}
