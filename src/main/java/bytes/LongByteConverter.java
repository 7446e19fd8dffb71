package bytes;

public class LongByteConverter {

    /**
     * Converts the low two bytes of a long into a little-endian byte array.
     *
     * @param i a Long number.
     * @return Array of two bytes.
     */
    public static byte[] toLittleEndianBytes(long i) {
        // Higher bytes are dropped, so for example 0x12345 gives {0x45, 0x23} and the 0x1 is lost.
        final byte[] result = new byte[2];
        int n = (int) (i & 0xFF);
        result[0] = (byte) n;
        n = (int) ((i >> 8) & 0xFF);
        result[1] = (byte) n;
        return result;
    }
}
