/*
 * Bounds-checked wrapper around ByteUtils.readUnsignedShort.
 */
package app.util;

import app.printer5.ByteUtils;

/**
 * Reads the device power-off time, stored as two little-endian bytes (see
 * BluetoothDevHistory.getDevPowerDownTime_ByteArray).
 */
public class ByteUtil {

    /**
     * The unsigned little-endian short at off; 0 when the bytes are missing.
     */
    public static int bytesToInt(byte[] bytes, int off) {
        // Two bytes must exist from off: with a 4-byte array, off 3 needs 5 bytes and gives 0. A
        // stored value of 0 looks the same as missing bytes.
        if (bytes == null || bytes.length < off + 2) {
            return 0;
        }
        return ByteUtils.readUnsignedShort(bytes, off);
    }
}
