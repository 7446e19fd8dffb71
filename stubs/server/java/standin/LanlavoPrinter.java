// Stand-in of a Lanlavo printer (T1, P2), a device this project cannot have: a plain stand-in, not
// its firmware. It reads what the app writes to the printer's Bluetooth socket, frames of its
// protocol (protocol.PrinterProtocol: 0xA5, 0x01, length, message type, command, status, content
// length, content, CRC-32, 0x5A), answers each query the app's connect asks from its own state (its
// model, serial, protocol version, print head and paper) as the app reads the answers
// (PrinterProtocol.handleResponse), and keeps the rows of the print blocks a print sends.
// Frames it cannot read, and queries it has no answer to, it leaves unanswered. Tests and runs
// attach it to a paired device's socket: Robolectric's ShadowBluetoothSocket output sink is what
// it reads, its input feeder what it writes.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

public class LanlavoPrinter {

    private final String model;
    private final String serial;
    private final String protocolVersion = "2.0";
    /** Dots across its print head, 8 to a millimetre. */
    private final int dots;
    /** Width of the paper it holds, in millimetres. */
    private final int paperWidth;
    private final boolean labelPrinter;
    private final int dpi = 203;
    private final int density = 3;
    private final int batteryMillivolts = 4000;
    private final int powerOffSeconds = 1800;
    /** The longest print block it takes, in bytes. */
    private final int maxBlock = 1024;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private int blockWidth;
    /** Bytes read from the app and not yet taken as a frame, or passed over. */
    private final List<Byte> unread = new ArrayList<>();

    public LanlavoPrinter(String model, String serial, int dots, int paperWidth, boolean labelPrinter) {
        this.model = model;
        this.serial = serial;
        this.dots = dots;
        this.paperWidth = paperWidth;
        this.labelPrinter = labelPrinter;
    }

    /** Reads what the app writes from {@code fromApp} on its own thread and answers to {@code toApp}. */
    public void attach(InputStream fromApp, OutputStream toApp) {
        Thread thread = new Thread(() -> {
            try {
                for (byte[] payload; (payload = readFrame(fromApp)) != null; ) {
                    byte[] answer = answer(payload);
                    if (answer != null) {
                        toApp.write(frame(answer));
                        toApp.flush();
                    }
                }
            } catch (IOException ignored) {
                // the link is closed
            }
        }, "lanlavo_printer");
        thread.setDaemon(true);
        thread.start();
    }

    /** The rows printed so far, each {@link #bytesPerRow()} bytes, one bit a dot. */
    public synchronized byte[] printed() {
        return printed.toByteArray();
    }

    /** Bytes of a printed row, as the print blocks gave them. */
    public synchronized int bytesPerRow() {
        return blockWidth;
    }

    /**
     * The content of the next frame it can read, or null once the link is closed. A frame is 0xA5,
     * 0x01, the content's length, the content, its CRC-32 and 0x5A; bytes that don't make one
     * (packets of the app's older protocol, whose bytes may hold 0xA5) are passed over, a byte at a
     * time, so the frames after them are still read.
     */
    private byte[] readFrame(InputStream in) throws IOException {
        while (true) {
            int length = unread.size() < 4 ? -1 : (unread.get(2) & 0xFF) | (unread.get(3) & 0xFF) << 8;
            if (unread.size() >= 2 && (unread.get(0) != (byte) 0xA5 || unread.get(1) != 1)) {
                unread.remove(0);
            } else if (length < 0 || unread.size() < length + 9) {
                int b = in.read();
                if (b < 0) {
                    return null;
                }
                unread.add((byte) b);
            } else {
                byte[] frame = new byte[length + 9];
                for (int i = 0; i < frame.length; i++) {
                    frame[i] = unread.get(i);
                }
                byte[] payload = Arrays.copyOfRange(frame, 4, 4 + length);
                if (Arrays.equals(frame(payload), frame)) {
                    unread.subList(0, frame.length).clear();
                    return payload;
                }
                unread.remove(0);
            }
        }
    }

    private static int short16(byte[] bytes, int at) {
        return (bytes[at] & 0xFF) | (bytes[at + 1] & 0xFF) << 8;
    }

    /** The answer to one frame's content, or null. */
    private byte[] answer(byte[] payload) {
        // A print block: its length, its number, the length of its body, then 1, bytes a row,
        // the offset, 0, the length of its rows and the rows.
        if (payload.length >= 14 && short16(payload, 0) == payload.length - 2 && payload[6] == 1) {
            int length = short16(payload, 12);
            synchronized (this) {
                blockWidth = short16(payload, 7);
                printed.write(payload, 14, Math.min(length, payload.length - 14));
            }
            return null;
        }
        if (payload.length < 5 || payload[2] != 1) {
            return null;
        }
        int type = payload[0];
        int command = payload[1];
        switch (type << 8 | command) {
            case 1 << 8 | 2:
                return value(type, command, text(serial));
            case 1 << 8 | 8:
                return tlv(type, command, tlvField(1, new byte[]{1}), tlvField(2, text(model)));
            case 1 << 8 | 12:
                return value(type, command, number(batteryMillivolts));
            case 1 << 8 | 20:
                return value(type, command, number(maxBlock));
            case 1 << 8 | 21:
                return value(type, command, text(protocolVersion));
            case 1 << 8 | 32:
                return value(type, command, number(powerOffSeconds));
            case 5 << 8 | 1:
                return value(type, command, text("{\"TPInfo\":{\"TPNfcTagSupport\":0,\"TPLabelPrinter\":"
                        + (labelPrinter ? 1 : 0) + ",\"TPColorSupport\":[],\"TPCurrentSize\":" + paperWidth + "}}"));
            case 5 << 8 | 2:
                return tlv(type, command, tlvField(1, number(paperWidth)));
            case 5 << 8 | 4:
                return value(type, command, number(dpi));
            case 5 << 8 | 5:
                return value(type, command, number(density));
            case 5 << 8 | 40:
                return value(type, command, text("{\"TPSizeInfo\":[{\"PaperWidth\":" + paperWidth
                        + ",\"HotSpot\":" + dots + ",\"OffsetStart\":0}]}"));
            default:
                return null;
        }
    }

    private static byte[] text(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] number(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    private static byte[] tlvField(int tag, byte[] value) {
        ByteArrayOutputStream field = new ByteArrayOutputStream();
        field.write(tag);
        field.write(value.length);
        field.write(value.length >> 8);
        field.write(value, 0, value.length);
        return field.toByteArray();
    }

    /** An answer with one value: result 1 (done), the value's length and the value. */
    private static byte[] value(int type, int command, byte[] value) {
        return answer(type, command, tlvField(1, value));
    }

    /** An answer with fields: result 1, their length and the fields, each tag, length, value. */
    private static byte[] tlv(int type, int command, byte[]... fields) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] field : fields) {
            content.write(field, 0, field.length);
        }
        byte[] all = content.toByteArray();
        byte[] withLength = new byte[all.length + 3];
        withLength[0] = 1;
        withLength[1] = (byte) all.length;
        withLength[2] = (byte) (all.length >> 8);
        System.arraycopy(all, 0, withLength, 3, all.length);
        return answer(type, command, withLength);
    }

    private static byte[] answer(int type, int command, byte[] content) {
        byte[] payload = new byte[content.length + 5];
        payload[0] = (byte) type;
        payload[1] = (byte) command;
        payload[2] = 2;
        payload[3] = (byte) content.length;
        payload[4] = (byte) (content.length >> 8);
        System.arraycopy(content, 0, payload, 5, content.length);
        return payload;
    }

    private static byte[] frame(byte[] payload) {
        CRC32 crc = new CRC32();
        crc.update(payload);
        byte[] frame = new byte[payload.length + 9];
        frame[0] = (byte) 0xA5;
        frame[1] = 1;
        frame[2] = (byte) payload.length;
        frame[3] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, frame, 4, payload.length);
        System.arraycopy(number((int) crc.getValue()), 0, frame, 4 + payload.length, 4);
        frame[frame.length - 1] = 0x5A;
        return frame;
    }
}
