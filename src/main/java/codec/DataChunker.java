/*
 * Splits the data once into blocks of the protocol's maximum data length and replays that same
 * block list for every copy.
 */
package codec;

import java.util.List;

/**
 * Hands print data to the link in blocks of the protocol's maximum data length, once per copy.
 */
public class DataChunker {

    public interface ChunkCallback {
        void onChunk(byte[] chunk);
    }

    public static void chunk(byte[] data, int copies, ChunkCallback callback) {
        List<byte[]> blocks = app.printer2.PrinterProtocol.splitBlocks(data, app.printer2.PrinterProtocol.getMaxDataLength());
        // Zero or negative copies still send once; with copies 2 and blocks b1, b2 the callback
        // sees b1, b2, b1, b2.
        for (int i = 0; i < Math.max(1, copies); i++) {
            for (byte[] block : blocks) {
                callback.onChunk(block);
            }
        }
    }
}
