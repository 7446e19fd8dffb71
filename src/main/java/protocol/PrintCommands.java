/*
 * Frames outgoing print commands and print data, and routes the printer's one-byte replies to
 * callbacks. buildPrintPacket stores a done listener and builds a command packet around a channel
 * id. buildPacket writes start byte 23, the body length, the length's bitwise complement, a fixed
 * value 1, the command id, the payload and a Crc32Util checksum of all that. buildPrintData stores
 * a packet listener, and frameData pads the data to a size tier, adds a group byte and its
 * complement, and appends a checksum. receive then sends replies 82, 78 and 68 to those static
 * listeners and clears each one that has finished.
 */
package protocol;

import app.bluetooth.printer.BluetoothPrinter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.printer5.ByteUtils;
import util.AppLog;

/**
 * 解析、打包器
 */
public class PrintCommands extends PacketProtocol {

    /**
     * Set by buildPrintPacket and dropped after it receives onDone for a 78 reply.
     */
    public static BluetoothPrinter.Callback2 mOnPrintListener;

    /**
     * Installed by buildPrintData only when empty and kept until a 68 reply clears it.
     */
    public static BluetoothPrinter.PacketCallback mOnSendPrintDataListener;

    private static final int PRINT_COMMAND_ID;

    static {
        ByteUtils.bytesToInt(new byte[]{0, 3});
        ByteUtils.bytesToInt(new byte[]{0, 8});
        ByteUtils.bytesToInt(new byte[]{0, 9});
        ByteUtils.bytesToInt(new byte[]{0, 21});
        ByteUtils.bytesToInt(new byte[]{0, 24});
        PRINT_COMMAND_ID = ByteUtils.bytesToInt(new byte[]{});
        ByteUtils.bytesToInt(new byte[]{});
    }

    public static void receive(byte[] data) {
        AppLog.error("Printly --> [Resp] " + ByteUtils.toHexString(data));

        // Replies other than a single byte are logged and ignored.
        if (data == null || data.length != 1) {
            return;
        }

        switch (data[0]) {
            // Reply 82 asks the data sender to resend, so the listener is left in place.
            case 82: {
                if (mOnSendPrintDataListener != null) {
                    mOnSendPrintDataListener.onRetry();
                }
                break;
            }
            // A pending print listener takes a 78 reply first and is then dropped; only when none
            // is set does 78 advance the data sender through onNext.
            case 78: {
                if (mOnPrintListener != null) {
                    mOnPrintListener.onDone();
                    mOnPrintListener = null;
                    break;
                } else if (mOnSendPrintDataListener != null) {
                    mOnSendPrintDataListener.onNext();
                }

                break;
            }
            // Reply 68 ends a data transfer, and clearing the listener lets the next
            // buildPrintData install a new one.
            case 68: {
                if (mOnSendPrintDataListener != null) {
                    AppLog.error("Printly --> mOnSendPrintDataListener4, " + ByteUtils.toHexString(data));
                    mOnSendPrintDataListener.onComplete();
                    mOnSendPrintDataListener = null;
                }
                break;
            }
        }
    }

    /**
     * The payload is a zero byte, the bytes of channelId and a closing zero byte.
     */
    public static byte[] buildPrintPacket(int channelId, BluetoothPrinter.Callback2 listener) {
        mOnPrintListener = listener;

        List<Byte> rawDataList = new ArrayList<>();
        rawDataList.add((byte) 0);
        for (byte zz : ByteUtils.intToBytes(channelId)) {
            rawDataList.add(zz);
        }
        rawDataList.add((byte) 0);

        return buildPacket(PRINT_COMMAND_ID, ByteUtils.listToBytes(rawDataList));
    }

    public static byte[] buildPacket(int commandId, byte[] rawBytes) {
        byte[] fixedOneBytes = ByteUtils.intToBytes(1);
        byte[] commandIdBytes = ByteUtils.intToBytes(commandId);
        byte[] body = ByteUtils.concat(ByteUtils.concat(fixedOneBytes, commandIdBytes), rawBytes);
        // The length counts the fixed value bytes, the command id bytes and the payload, written
        // big-endian; the header then carries these bytes followed by their bitwise complements.
        byte[] lengthBytes = ByteUtils.shortToBytesBigEndian(body.length);

        List<Byte> data = new ArrayList<>();
        data.add((byte) 23);
        for (byte t : lengthBytes) {
            data.add(t);
        }
        for (byte t : lengthBytes) {
            data.add((byte) ~t);
        }
        for (byte t : fixedOneBytes) {
            data.add(t);
        }
        for (byte t : commandIdBytes) {
            data.add(t);
        }
        for (byte t : rawBytes) {
            data.add(t);
        }

        // 添加 校验码
        for (byte t : checksum(ByteUtils.listToBytes(data))) {
            data.add(t);
        }

        return ByteUtils.listToBytes(data);
    }

    private static byte[] checksum(byte[] bytes) {
        return ByteUtils.intToBytes((int) crc.Crc32Util.crc32(bytes, bytes.length));
    }

    public static byte[] buildPrintData(byte[] data, BluetoothPrinter.PacketCallback onPacketCallback) {
        // A callback passed while one is installed is ignored until a 68 reply clears the field.
        if (mOnSendPrintDataListener == null) {
            mOnSendPrintDataListener = onPacketCallback;
        }

        return frameData(data);
    }

    public static byte[] frameData(byte[] rawData) {
        byte[] data = rawData;

        // Null or empty input is returned unchanged, without a group byte or checksum.
        if (data != null && data.length > 0) {
            int dataLen = data.length;
            AppLog.log("send dataLen_i: " + dataLen);

            byte[] fillZero;
            byte group;
            // Data is padded up to the smallest tier that fits. For example, 100 bytes get 28
            // padding bytes and group 24, and 3000 bytes pad to 5120 with group 28. Anything over
            // 10240 gets group 0 and no padding.
            if (dataLen <= 128) {
                int tmp = 128 - dataLen;
                fillZero = new byte[tmp];
                group = 24;
            } else if (dataLen <= 512) {
                int tmp = 512 - dataLen;
                fillZero = new byte[tmp];
                group = 25;
            } else if (dataLen <= 1024) {
                int tmp = 1024 - dataLen;
                fillZero = new byte[tmp];
                group = 26;
            } else if (dataLen <= 2048) {
                int tmp = 2048 - dataLen;
                fillZero = new byte[tmp];
                group = 27;
            } else if (dataLen <= 5120) {
                int tmp = 5120 - dataLen;
                fillZero = new byte[tmp];
                group = 28;
            } else if (dataLen <= 10240) {
                int tmp = 10240 - dataLen;
                fillZero = new byte[tmp];
                group = 29;
            } else {
                group = 0;
                fillZero = new byte[0];
            }

            // Every padding byte has the value 26.
            Arrays.fill(fillZero, (byte) 26);
            data = ByteUtils.concat(data, fillZero);

            List<Byte> rawDataList = new ArrayList<>();
            rawDataList.add(group);
            rawDataList.add((byte) ~group);
            for (byte zz : data) {
                rawDataList.add(zz);
            }
            // The checksum covers the group byte, its complement and the padded data.
            for (byte zz : checksum(ByteUtils.listToBytes(rawDataList))) {
                rawDataList.add(zz);
            }

            data = ByteUtils.listToBytes(rawDataList);
        }
        return data;
    }
}
