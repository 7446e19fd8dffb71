/*
 * Checks that ByteUtils reads little-endian unsigned 16-bit values, widens a byte to its unsigned
 * value, and writes bytes as uppercase hex.
 */
package app.printer5;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteUtilsTest {

    @Test
    public void readsLittleEndianUnsignedShortsAndHex() {
        // Example: 0x34, 0x12 read as 0x1234; 0xFF becomes 255 rather than -1; the hex output has
        // two digits a byte and no separators.
        byte[] data = {0x34, 0x12, (byte) 0xFF, 0x0A};
        assertEquals(0x1234, ByteUtils.readUnsignedShort(data, 0));
        assertEquals(255, ByteUtils.toUnsignedInt(data[2]));
        assertEquals("3412FF0A", ByteUtils.toHexString(data));
    }
}
