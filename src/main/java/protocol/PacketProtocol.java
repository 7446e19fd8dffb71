/*
 * Reassembles packets from bytes that arrive in arbitrary chunks. onBytesReceived feeds receive,
 * which prepends any bytes held in ReceiveBuffer, classifies the packet by its first byte, reads a
 * content length from fixed header offsets and adds a per-type overhead to get the full size. A
 * complete packet goes by type to PrinterSender, NoOpSender or PrinterProtocol. A short packet is
 * left in ReceiveBuffer, which calls handleReceived once the expected size is reached, and surplus
 * bytes are parsed again. All receive state lives in ReceiveBuffer's static fields.
 */
package protocol;

import android.util.Log;

import app.printer5.ByteUtils;

public abstract class PacketProtocol {
    public static final int PACKET_8_TYPE = 0;
    public static final int PACKET_10_TYPE = 1;
    public static final int PACKET_7_TYPE = 2;

    /**
     * 根据第 1 字节数据匹配
     * @param head 第 1 字节
     * @return int 标识数据
     */
    public static int getType(byte head) {
        // Head bytes 2, 7 and -91 map to the three type constants; any other head gives -1, which
        // receive treats as unrecognised.
        switch (head) {
            case 2: {
                return PACKET_8_TYPE;
            }
            case 7: {
                return PACKET_10_TYPE;
            }
            case -91: {
                return PACKET_7_TYPE;
            }
            default:
                return -1;
        }
    }

    /**
     * Adds the fixed overhead per type to the content length, e.g. PACKET_8_TYPE with 20 content
     * bytes gives 30; an unknown type gives 0.
     */
    public static int packetLength(int contentLen, int packetType) {
        switch (packetType) {
            case PACKET_8_TYPE: {
                return contentLen + 10;
            }
            case PACKET_10_TYPE: {
                return contentLen + 11;
            }
            case PACKET_7_TYPE: {
                return contentLen + 9;
            }
            default:
                // error
                return 0;
        }
    }

    public static int getPacketLengthByType(byte[] rawBytes, byte head) {
        return calcPacketLength(rawBytes, getType(head));
    }

    /**
     * Each type keeps its two-byte length at a different offset: bytes 3–4, 4–5 or 2–3. The caller
     * must ensure those indexes exist.
     */
    public static int getContentLength(byte[] rawBytes, int packetType) {
        switch (packetType) {
            case PACKET_8_TYPE: {
                return ByteUtils.bytesToInt(new byte[]{rawBytes[3], rawBytes[4]});
            }
            case PACKET_10_TYPE: {
                return ByteUtils.bytesToInt(new byte[]{rawBytes[4], rawBytes[5]});
            }
            case PACKET_7_TYPE: {
                return ByteUtils.bytesToInt(new byte[]{rawBytes[2], rawBytes[3]});
            }
            default:
                // error
                return 0;
        }
    }

    private static void dispatch(byte[] rawBytes) {
        // The type comes from ReceiveBuffer rather than a parameter, so receive must set it before
        // anything is dispatched.
        int pt = ReceiveBuffer.getCurrentType();
        if (pt == PACKET_8_TYPE) {
            PrinterSender.dispatch(rawBytes);
        } else if (pt == PACKET_10_TYPE) {
            NoOpSender.dispatch(rawBytes);
        } else if (pt == PACKET_7_TYPE) {
            PrinterProtocol.handleResponse(rawBytes);
        }
    }

    /**
     * Each value is one past the last length byte, e.g. 5 for PACKET_8_TYPE, whose length sits at
     * bytes 3–4, so passing this check makes getContentLength's reads valid.
     */
    private static int headerLength(int packetType) {
        switch (packetType) {
            case PACKET_8_TYPE: {
                return 5;
            }
            case PACKET_10_TYPE: {
                return 6;
            }
            case PACKET_7_TYPE: {
                return 4;
            }
            default:
                return 0;
        }
    }

    public static int calcPacketLength(byte[] rawBytes, int packetType) {
        int contentLen = getContentLength(rawBytes, packetType);
        Log.i("Printly pkgLen", "contentLen: " + contentLen);
        return packetLength(contentLen, packetType);
    }

    /**
     * Synchronized so that chunks from different threads cannot interleave in the shared buffer;
     * the recursive call below re-enters on the same thread, which Java allows.
     */
    private synchronized static void receive(byte[] received) {
        if (received == null) {
            return;
        }

        // Pending bytes are joined ahead of the new chunk and the buffer is emptied; any bytes
        // that are not consumed are buffered again further down.
        byte[] tmpBytes = ByteUtils.concat(ReceiveBuffer.getBuffer(), received);
        ReceiveBuffer.clearBuffer();

        if (tmpBytes.length <= 1) {
            return;
        }

        byte head = tmpBytes[0];
        int currentType = getType(head);
        if (currentType > -1) {
            ReceiveBuffer.setCurrentType(currentType);

            if (tmpBytes.length < headerLength(currentType)) {
                // 包头尚未接收完整，继续缓存
                ReceiveBuffer.appendData(tmpBytes);
                return;
            }

            int dataLen = tmpBytes.length;
            // Read only after the header check, so the length bytes are present.
            int packageLen = getPacketLengthByType(tmpBytes, head);

            ProtocolLog.logError("Protocol, dataLen=" + dataLen);
            ProtocolLog.logError("Protocol, packageLen=" + packageLen);
            ProtocolLog.logError("Protocol, data --> [recv]: " + ByteUtils.toHexString(tmpBytes));

            // With packageLen 30: 25 bytes are handed to ReceiveBuffer to wait for 5 more, exactly
            // 30 are dispatched at once, and 40 trigger the surplus branch.
            if (dataLen <= packageLen) {
                if (dataLen < packageLen) {
                    // The listener is set before startReceive so that the buffer can report
                    // through handleReceived once it reaches packageLen.
                    ReceiveBuffer.setListener(PacketProtocol::handleReceived);

                    ProtocolLog.logError("");
                    ReceiveBuffer.startReceive(tmpBytes, packageLen);
                } else {
                    // 立刻分发可以处理的数据包
                    dispatch(tmpBytes);
                }

                return;
            } else {
                ProtocolLog.logError("Protocol, \u591a\u4f59\u5305\uff0c\u5b9e\u9645 > \u7406\u8bba");
                // More than one packet arrived at once: the first is handed on, the rest parsed.
                dispatch(ByteUtils.copyOfRange(tmpBytes, 0, packageLen));
                // The tail may hold a whole packet, part of one or several, so it goes back
                // through the same classification.
                receive(ByteUtils.copyOfRange(tmpBytes, packageLen, dataLen - packageLen));
                return;
            }
        } else {
            // An unrecognised head byte does not reset anything; the bytes are kept in the buffer
            // below.
            ProtocolLog.logError("");
        }

        // 如果没有命中以上的状态，就要继续缓存，直到命中 可处理/未完成 两种状态
        ReceiveBuffer.appendData(tmpBytes);
    }

    /**
     * Called by ReceiveBuffer when buffered bytes reach the expected length, and dispatches them
     * using the type that was stored when buffering began.
     */
    private static void handleReceived(byte[] rawBytes) {
        ProtocolLog.logError("Protocol, bytesReceived --> [recv]: " + ByteUtils.toHexString(rawBytes));

        dispatch(rawBytes);
    }

    /**
     * Null and empty chunks are filtered out here, before the synchronized receive is entered.
     */
    public static void onBytesReceived(byte[] data) {
        if (data != null && data.length != 0) {
            receive(data);
        }
    }
}
