/*
 * Computes the MD5 digest of a string as 32 lowercase hex characters. hashHex resets the state,
 * feeds the bytes through update, which gathers them in a 64-byte buffer and calls transform per
 * full block, then finish pads, appends the bit length and writes the four state words out
 * little-endian. The state, count and buffer fields are shared by every call, so one instance must
 * not hash on two threads at once. Words sit in longs, but only their low 32 bits are ever used.
 */
package app.util2;

public class Md5Hasher {
    public String hexDigest;

    private long funcF(long x, long y, long z) {
        return (x & y | ~x & z);
    }

    private long funcG(long x, long y, long z) {
        return (x & z | y & ~z);
    }

    private long funcH(long x, long y, long z) {
        return (x ^ y ^ z);
    }

    private long funcI(long x, long y, long z) {
        return (y ^ (x | ~z));
    }

    /**
     * state holds the four chaining words, count the message length in bits (low word, then high
     * word), buffer the bytes of a block not yet full, and digestBytes the final 16-byte result.
     */
    private long[] state = new long[4];
    private long[] count = new long[2];
    private byte[] buffer = new byte[64];
    private byte[] digestBytes = new byte[16];

    public Md5Hasher() {
        reset();
    }

    public String hashHex(String inputString) {
        reset();
        // getBytes() uses the platform default charset, so non-ASCII input may hash differently on
        // devices with different defaults.
        byte[] inputBytes = inputString.getBytes();
        update(inputBytes, inputBytes.length);
        finish();

        hexDigest = "";
        for (int i = 0; i < 16; i++) {
            hexDigest += byteToHex(digestBytes[i]);
        }
        return hexDigest;
    }

    public long toUnsigned(byte value) {
        // Example: byte -128 becomes 128 and -1 becomes 255, so the shifts in bytesToLongs do not
        // spread sign bits into higher positions.
        if (value < 0) {
            return value & 0xFF; // Convert the signed byte to an unsigned long
        } else {
            return value; // Values 0-127 can be directly cast
        }
    }

    final static byte[] PADDING = {
            (byte) 0x80, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0
    };

    // Pads the message, appends the bit length and writes the digest
    private void finish() {
        // The length is captured before padding because the update calls below also advance count;
        // taking it afterwards would encode the padded length.
        byte[] bits = new byte[8];
        longsToBytes(bits, count, 8);

        long lengthBits = count[0];
        int paddingLength = ((int) (lengthBits >>> 3)) & 0x3f;
        // Pads so that 56 bytes of the current block are used, leaving 8 for the length. Example:
        // after 3 bytes, 53 padding bytes follow, making one 64-byte block; after 60 bytes, 120 -
        // 60 = 60 padding bytes give 120, and the length makes two blocks.
        int paddingIndex = (paddingLength < 56) ? (56 - paddingLength) : (120 - paddingLength);
        update(PADDING, paddingIndex);
        update(bits, 8);

        longsToBytes(digestBytes, state, 16);
    }

    // Processes one 64-byte block
    private void transform(byte[] buffer) {
        // Runs four rounds of sixteen steps over the block's sixteen little-endian words, each
        // round with its own mixing function, word order and shift amounts, then adds the results
        // into the chaining state.
        long a = state[0], b = state[1], c = state[2], d = state[3];
        long[] x = new long[16];
        bytesToLongs(x, buffer, 64);

        a = stepF(a, b, c, d, x[0], 7, 0xd76aa478L);
        d = stepF(d, a, b, c, x[1], 12, 0xe8c7b756L);
        c = stepF(c, d, a, b, x[2], 17, 0x242070dbL);
        b = stepF(b, c, d, a, x[3], 22, 0xc1bdceeeL);
        a = stepF(a, b, c, d, x[4], 7, 0xf57c0fafL);
        d = stepF(d, a, b, c, x[5], 12, 0x4787c62aL);
        c = stepF(c, d, a, b, x[6], 17, 0xa8304613L);
        b = stepF(b, c, d, a, x[7], 22, 0xfd469501L);
        a = stepF(a, b, c, d, x[8], 7, 0x698098d8L);
        d = stepF(d, a, b, c, x[9], 12, 0x8b44f7afL);
        c = stepF(c, d, a, b, x[10], 17, 0xffff5bb1L);
        b = stepF(b, c, d, a, x[11], 22, 0x895cd7beL);
        a = stepF(a, b, c, d, x[12], 7, 0x6b901122L);
        d = stepF(d, a, b, c, x[13], 12, 0xfd987193L);
        c = stepF(c, d, a, b, x[14], 17, 0xa679438eL);
        b = stepF(b, c, d, a, x[15], 22, 0x49b40821L);

        a = stepG(a, b, c, d, x[1], 5, 0xf61e2562L);
        d = stepG(d, a, b, c, x[6], 9, 0xc040b340L);
        c = stepG(c, d, a, b, x[11], 14, 0x265e5a51L);
        b = stepG(b, c, d, a, x[0], 20, 0xe9b6c7aaL);
        a = stepG(a, b, c, d, x[5], 5, 0xd62f105dL);
        d = stepG(d, a, b, c, x[10], 9, 0x02441453L);
        c = stepG(c, d, a, b, x[15], 14, 0xd8a1e681L);
        b = stepG(b, c, d, a, x[4], 20, 0xe7d3fbc8L);
        a = stepG(a, b, c, d, x[9], 5, 0x21e1cde6L);
        d = stepG(d, a, b, c, x[14], 9, 0xc33707d6L);
        c = stepG(c, d, a, b, x[3], 14, 0xf4d50d87L);
        b = stepG(b, c, d, a, x[8], 20, 0x455a14edL);
        a = stepG(a, b, c, d, x[13], 5, 0xa9e3e905L);
        d = stepG(d, a, b, c, x[2], 9, 0xfcefa3f8L);
        c = stepG(c, d, a, b, x[7], 14, 0x676f02d9L);
        b = stepG(b, c, d, a, x[12], 20, 0x8d2a4c8aL);

        a = stepH(a, b, c, d, x[5], 4, 0xfffa3942L);
        d = stepH(d, a, b, c, x[8], 11, 0x8771f681L);
        c = stepH(c, d, a, b, x[11], 16, 0x6d9d6122L);
        b = stepH(b, c, d, a, x[14], 23, 0xfde5380cL);
        a = stepH(a, b, c, d, x[1], 4, 0xa4beea44L);
        d = stepH(d, a, b, c, x[4], 11, 0x4bdecfa9L);
        c = stepH(c, d, a, b, x[7], 16, 0xf6bb4b60L);
        b = stepH(b, c, d, a, x[10], 23, 0xbebfbc70L);
        a = stepH(a, b, c, d, x[13], 4, 0x289b7ec6L);
        d = stepH(d, a, b, c, x[0], 11, 0xeaa127faL);
        c = stepH(c, d, a, b, x[3], 16, 0xd4ef3085L);
        b = stepH(b, c, d, a, x[6], 23, 0x04881d05L);
        a = stepH(a, b, c, d, x[9], 4, 0xd9d4d039L);
        d = stepH(d, a, b, c, x[12], 11, 0xe6db99e5L);
        c = stepH(c, d, a, b, x[15], 16, 0x1fa27cf8L);
        b = stepH(b, c, d, a, x[2], 23, 0xc4ac5665L);

        a = stepI(a, b, c, d, x[0], 6, 0xf4292244L);
        d = stepI(d, a, b, c, x[7], 10, 0x432aff97L);
        c = stepI(c, d, a, b, x[14], 15, 0xab9423a7L);
        b = stepI(b, c, d, a, x[5], 21, 0xfc93a039L);
        a = stepI(a, b, c, d, x[12], 6, 0x655b59c3L);
        d = stepI(d, a, b, c, x[3], 10, 0x8f0ccc92L);
        c = stepI(c, d, a, b, x[10], 15, 0xffeff47dL);
        b = stepI(b, c, d, a, x[1], 21, 0x85845dd1L);
        a = stepI(a, b, c, d, x[8], 6, 0x6fa87e4fL);
        d = stepI(d, a, b, c, x[15], 10, 0xfe2ce6e0L);
        c = stepI(c, d, a, b, x[6], 15, 0xa3014314L);
        b = stepI(b, c, d, a, x[13], 21, 0x4e0811a1L);
        a = stepI(a, b, c, d, x[4], 6, 0xf7537e82L);
        d = stepI(d, a, b, c, x[11], 10, 0xbd3af235L);
        c = stepI(c, d, a, b, x[2], 15, 0x2ad7d2bbL);
        b = stepI(b, c, d, a, x[9], 21, 0xeb86d391L);

        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }

    private void update(byte[] inputBuffer, int inputLength) {
        byte[] block = new byte[64];
        // The buffer fill level comes from count before this input is added, as a byte count
        // modulo 64.
        int bufferIndex = (int) (count[0] >>> 3) & 0x3F;

        // count holds the message length in bits, low word first
        count[0] += inputLength << 3;
        if (count[0] < inputLength << 3) {
            count[1]++;
        }
        count[1] += inputLength >>> 29;
        int bufferSpace = 64 - bufferIndex;
        int inputIndex;

        // Example: with 10 bytes buffered and 100 new ones, 54 complete the buffer and are
        // transformed, the loop does not run since 54 + 63 is not below 100, and the remaining 46
        // are stored at the start of the buffer.
        if (inputLength >= bufferSpace) {
            copyBytes(buffer, inputBuffer, bufferIndex, 0, bufferSpace);
            transform(buffer);
            for (inputIndex = bufferSpace; inputIndex + 63 < inputLength; inputIndex += 64) {
                copyBytes(block, inputBuffer, 0, inputIndex, 64);
                transform(block);
            }
            bufferIndex = 0;
        } else {
            inputIndex = 0;
        }
        copyBytes(buffer, inputBuffer, bufferIndex, inputIndex, inputLength - inputIndex);
    }

    private void copyBytes(byte[] buffer, byte[] sourceBuffer, int bufferFrom, int byteFrom, int byteLen) {
        for (int i = 0; i < byteLen; i++) {
            buffer[bufferFrom + i] = sourceBuffer[byteFrom + i];
        }
    }

    /**
     * Writes the low 32 bits of each long as four little-endian bytes; length is the number of
     * output bytes and must be a multiple of 4, e.g. 16 bytes from the four state words.
     */
    private void longsToBytes(byte[] buffer, long[] input, int length) {
        int byteIndex = 0;
        for (int outputIndex = 0; outputIndex < length; outputIndex += 4) {
            buffer[outputIndex] = (byte) (input[byteIndex] & 0xff);
            buffer[outputIndex + 1] = (byte) ((input[byteIndex] >>> 8) & 0xff);
            buffer[outputIndex + 2] = (byte) ((input[byteIndex] >>> 16) & 0xff);
            buffer[outputIndex + 3] = (byte) ((input[byteIndex] >>> 24) & 0xff);
            byteIndex++;
        }
    }

    private void bytesToLongs(long[] output, byte[] input, int length) {
        int longIndex = 0;
        for (int byteIndex = 0; byteIndex < length; byteIndex += 4) {
            output[longIndex] = toUnsigned(input[byteIndex]) | (toUnsigned(input[byteIndex + 1]) << 8) | (toUnsigned(input[byteIndex + 2]) << 16) | (toUnsigned(input[byteIndex + 3]) << 24);
            longIndex++;
        }
    }

    private long stepF(long a, long b, long c, long d, long x,
                       long s, long ac) {
        // The sum runs in int arithmetic, so it wraps modulo 2^32, and is then rotated left by s;
        // the unsigned shift by 32 - s brings the high bits round to the bottom.
        int intA = (int) a;
        int intAC = (int) ac;

        int fResult = intA + (int) funcF(b, c, d) + (int) x + intAC;
        int rotateLeft = (fResult << (int) s) | (fResult >>> (int) (32 - s));

        return rotateLeft + b;
    }

    private long stepG(long a, long b, long c, long d, long x,
                       long s, long ac) {
        int intA = (int) a;
        int intAC = (int) ac;

        int gResult = intA + (int) funcG(b, c, d) + (int) x + intAC;
        int rotateLeft = (gResult << (int) s) | (gResult >>> (int) (32 - s));

        return rotateLeft + b;
    }

    private long stepH(long a, long b, long c, long d, long x,
                       long s, long ac) {
        // Sums in long and then truncates, which yields the same low 32 bits as the int sums in
        // stepF and stepG.
        int hResult = (int) (a + (funcH(b, c, d) + x + ac));
        int rotateLeft = (hResult << (int) s) | (hResult >>> (int) (32 - s));

        return rotateLeft + b;
    }

    private long stepI(long a, long b, long c, long d, long x,
                       long s, long ac) {
        int iResult = (int) (a + (funcI(b, c, d) + x + ac));
        int rotateLeft = (iResult << (int) s) | (iResult >>> (int) (32 - s));

        return rotateLeft + b;
    }

    public String byteToHex(byte value) {
        char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        // The byte is sign-extended before the shift and the mask drops the extra bits: -1 gives
        // 0x0FFFFFFF & 0x0F = 15, so the pair is ff.
        int highNibble = (value >>> 4) & 0x0F;
        int lowNibble = value & 0x0F;
        char highChar = hexChars[highNibble];
        char lowChar = hexChars[lowNibble];
        char[] chars = {highChar, lowChar};
        return new String(chars);
    }

    /**
     * Restores the starting chaining words and zeroes the length. buffer is left as is: with count
     * at zero the next update writes from index 0, and buffer is only transformed once it has been
     * filled to 64 bytes.
     */
    private void reset() {
        count[0] = 0;
        count[1] = 0;
        state[0] = 0x67452301L;
        state[1] = 0xefcdab89L;
        state[2] = 0x98badcfeL;
        state[3] = 0x10325476L;
    }
}
