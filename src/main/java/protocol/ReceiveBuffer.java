/*
 * Holds the static receive state that PacketProtocol uses: the packet type used for dispatch,
 * bytes waiting to form a packet, the size they must reach, and the listener to notify. appendData
 * adds each chunk to the buffer and, once the total is exactly expectedLength, hands the bytes to
 * the listener and empties the buffer.
 */
package protocol;

import app.printer5.ByteUtils;

/**
 * 专用于缓存特定 Packet 长度的数据
 */
public class ReceiveBuffer {

    private static int currentType;
    private static int expectedLength;
    private static byte[] buffer;
    private static PacketListener listener;

    public interface PacketListener {
        void onDataReceived(byte[] data);
    }

    public static int getCurrentType() {
        return currentType;
    }

    public static void setCurrentType(int receiveType) {
        currentType = receiveType;
    }

    public static void setListener(PacketListener packetListener) {
        listener = packetListener;
    }

    public static void appendData(byte[] data) {
        ProtocolLog.logError("Protocol, dataBytes --> [recv]: " + ByteUtils.toHexString(data));
        ProtocolLog.logError("Protocol, tmpBytes --> [recv]: " + ByteUtils.toHexString(buffer));

        byte[] tmpBytes = ByteUtils.concat(buffer, data);

        // With expectedLength 30, 20 bytes held and 10 arriving, the listener gets all 30 and the
        // buffer is reset to null; at any other total the bytes are simply kept.
        if (tmpBytes.length == expectedLength) {
            buffer = tmpBytes;
            if (listener != null) {
                listener.onDataReceived(buffer);
            }
            buffer = null;
        } else {
            buffer = tmpBytes;
        }
    }

    public static void startReceive(byte[] tmpBytes, int packageLen) {
        ProtocolLog.logError("Protocol, tmpLength=" + expectedLength);

        // The new size is set before appendData so that its length check uses this packet's size.
        expectedLength = packageLen;
        appendData(tmpBytes);
    }

    public static byte[] getBuffer() {
        return buffer;
    }

    /**
     * PACKET_8_TYPE is the default type.
     */
    public static void resetType() {
        setCurrentType(PacketProtocol.PACKET_8_TYPE);
    }

    public static void clearBuffer() {
        buffer = null;
    }

    /**
     * A new link starts from the default receive type with nothing buffered.
     */
    public static void reset() {
        resetType();
        clearBuffer();
    }

}
