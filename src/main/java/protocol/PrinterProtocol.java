/*
 * Encodes commands for the connected device into framed packets and decodes the frames the device
 * sends back, passing results to registered callbacks and to the printer and BLE manager
 * singletons. Each framed command goes through buildDefaultPacketB. That method puts a fixed head,
 * a 2-byte length, a CRC32 and a tail byte around a payload. The payload is empty, a bare 5-byte
 * query header, or a 2-byte length followed by a body such as the TLV records from encodeTlv. Many
 * builders also store their listener in a static field, which handleResponse later calls after
 * switching on the reply's message type and command. A new request of the same kind therefore
 * replaces the pending listener. Status 2 marks answers to app requests and status 1 marks events
 * the device raises on its own, while fileProgress and pendingFileBytes carry state across the
 * frames of a file transfer.
 */
package protocol;

import android.text.TextUtils;

import com.lanlavo.sdk.client.testtool.model.TestResult;
import com.lanlavo.sdk.printer.entity.wordcard.StudyCardInfo;
import com.lanlavo.sdk.printer.entity.wordcard.StudyCardStorageSpaceInfo;
import com.lanlavo.sdk.printer.entity.wordcard.WordbookNeedSync;

import ble.LanlavoBleManager;

import bluetooth.DeviceManager;

import crc.Crc32Util;

import listener.BoolListener;
import listener.DensityListener;
import listener.IntListener;
import listener.PrintErrorListener;
import listener.ShutdownListener;
import listener.SoftwareVersionListener;
import listener.SpeedListener;
import listener.StatusListener;
import listener.StringListener;
import listener.VersionListener;
import listener.VoidListener;
import listener.WordbookListener;

import util.AppLog;

import app.bluetooth.printer.BluetoothPrinter;

import request.BookSyncRequest;
import request.SyncRequest;
import request.WordStudyRequest;

import app.printer5.ByteUtils;

import wifi.WifiConnectManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PrinterProtocol extends PacketProtocol {

    // ── Callback state ────────────────────────────────────────────────────
    private static BluetoothPrinter.BooleanCallback booleanCallback;
    /**
     * Each of these static fields holds at most one pending callback. A builder stores its
     * argument here, and the matching case of handleResponse calls the field when a reply of that
     * kind arrives. Calling the builder again replaces the earlier callback. Only booleanCallback
     * and statusListener are cleared after one call; every other field stays set, so any later
     * reply of the same kind reaches the same callback again. intNotifier is set by
     * buildIntNotifyQuery and is read by reply 5/5.
     */
    private static BluetoothPrinter.LevelCallback intNotifier;
    /**
     * Set by buildCountQuery and called with the decoded integer by reply 5/4 through onMode.
     */
    private static BluetoothPrinter.ModeCallback countNotifier;
    /**
     * Set by buildStringQuery and called by reply 5/1 with the value decoded as a string.
     */
    private static BluetoothPrinter.StringCallback stringNotifier;
    /**
     * Set by buildTimeRecordQuery; reply 6/18 calls it with one int row per 12-byte slot.
     */
    private static BluetoothPrinter.MatrixCallback2 timeRecordListener;
    /**
     * Set by buildTaskListQuery; reply 6/10 calls it with one decoded TLV map per 64-byte task.
     */
    private static BluetoothPrinter.MapListCallback taskListListener;
    /**
     * Set by buildPomodoroRecordQuery; reply 6/16 calls it with one int row per 12-byte record
     * slot.
     */
    private static BluetoothPrinter.MatrixReplyCallback pomodoroRecordListener;
    /**
     * Set by buildBuzzerQuery and called by reply 6/11 with the decoded integer.
     */
    private static BluetoothPrinter.IntCallback buzzerSwitchListener;
    /**
     * Set by buildScreenOffTimeQuery and called by reply 6/6 with the integer decoded from the
     * value bytes.
     */
    private static BluetoothPrinter.StatusCallback screenOffTimeListener;
    /**
     * Set by buildIntArrayQuery; reply 5/2 calls it with the decoded values after dropping zero
     * entries at keys above 0.
     */
    private static BluetoothPrinter.ArrayCallback intArrayNotifier;
    /**
     * Set by buildStringResultQuery (query 5, 40) and called by reply 5/40 through onString.
     */
    private static BluetoothPrinter.StringCallback2 stringResultNotifier;
    /**
     * Set by buildTimeFormatQuery; reply 6/4 passes the decoded format code to onCode.
     */
    private static BluetoothPrinter.CodeCallback timeFormatListener;
    /**
     * Set by buildNamedTextPacket; reply 5/48 calls onResult with the uid hex and tag text when
     * the flag is 1, and onError with the flag otherwise.
     */
    private static BluetoothPrinter.StringPairNotifier stringPairNotifier;
    /**
     * Set by buildTimeFormatPacket; reply 6/5 passes the value the device confirms to onChannel.
     */
    private static BluetoothPrinter.ChannelCallback timeFormatSetListener;
    /**
     * Set by buildDensityPacket; reply 5/17 calls onValue(1) after a successful result and nothing
     * otherwise.
     */
    private static BluetoothPrinter.IntValueCallback densityNotifier;
    /**
     * Set by buildPomodoroTimePacket; reply 6/13 passes two values taken from the first two value
     * bytes.
     */
    private static BluetoothPrinter.IntArrayCallback pomodoroTimeListener;
    /**
     * Set by buildPomodoroCountPacket; reply 6/15 passes an 8 by 5 matrix of unsigned byte values.
     */
    private static BluetoothPrinter.MatrixCallback pomodoroCountListener;

    /**
     * Set by buildStatusNotifyQuery and read only through notifyProgress from reply 1/11. That
     * method clears it after one call, so each query gets at most one answer.
     */
    private static StatusListener statusListener;
    /**
     * Set by buildDensityQuery. Reply 1/12 gives it the value divided by 1000 as a float, or -1.0
     * when the result byte is 3.
     */
    private static DensityListener densityListener;
    /**
     * Set by both buildSessionPacket and buildWordbookPacket, whichever ran last. Reply 1/23 gives
     * it three or four decoded strings.
     */
    private static WordbookListener wordbookListener;
    /**
     * Set by buildKeyValuePacket; reply 1/31 reports true only when the first decoded value equals
     * 1.
     */
    private static BoolListener boolListener;
    /**
     * Set by buildBookStatusQuery; reply 1/32 passes the decoded status, or 6 when the result byte
     * is 2 or 3.
     */
    private static IntListener bookStatusListener;
    /**
     * Set by buildSpeedQuery; reply 1/20 passes the decoded length, or -1 when the result byte is
     * 3.
     */
    private static SpeedListener speedListener;
    /**
     * Set by buildShutdownQuery and called by reply 1/9 with the decoded integer.
     */
    private static ShutdownListener shutdownListener;
    /**
     * Set by buildVersionQuery (query 1, 21) and called by reply 1/21 with the value as a string.
     */
    private static VersionListener protocolVersionListener;
    /**
     * Set by buildStringQuery2 (query 1, 2) and called by reply 1/2 with the value as a string.
     */
    private static StringListener stringListener;
    /**
     * Set by buildSoftwareVersionQuery and called by reply 1/7 with the value as a string.
     */
    private static SoftwareVersionListener softwareVersionListener;
    /**
     * Set by buildPrintErrorQuery; reply 1/8 calls it only when exactly two TLV records decode,
     * passing a code and a text.
     */
    private static PrintErrorListener printErrorListener;
    /**
     * Set by buildPowerOffPacket; reply 6/9 passes the decoded content, or -1 when the result byte
     * is 2.
     */
    private static BluetoothPrinter.IntReplyCallback powerOffListener;
    /**
     * Set by buildSleepTimePacket; reply 6/7 passes the decoded content, or -1 when the result
     * byte is 2.
     */
    private static BluetoothPrinter.IndexCallback screenOffSetListener;
    /**
     * Set by buildDataPacket; reply 6/8 passes the decoded content, or -1 when the result byte is
     * 2.
     */
    private static BluetoothPrinter.IntResultCallback screenOffQueryListener;

    /**
     * Set by buildSwitchPacket. Reply 5/50 calls onFinish when its value length is zero, and
     * otherwise calls onTick with the value read as a long.
     */
    private static BluetoothPrinter.CountListener longTimeListener;

    /** Frame sequence counter of a download; also reported as its progress. */
    private static int fileProgress;
    /**
     * Set by buildBookSyncPacket and used by replies 2/1 (onStart), 2/2 (onFinish or onRetry) and
     * 2/3 (onOrder with fileProgress, or onRetry).
     */
    private static BluetoothPrinter.PrintEventListener fileTransferListener;
    /**
     * Collects the file chunks the device sends in 2/6 frames, in the order they arrive. Reply 2/5
     * hands a clone of the whole buffer to the BLE manager and then sets the field back to null,
     * which starts a new file.
     */
    private static byte[] pendingFileBytes;
    /**
     * Holds the last point accepted by reply -16/4, together with lastPointY, across packets. Only
     * a point that differs from the previous one is forwarded. Both fields start at 0, so a first
     * point of (0, 0) is dropped as a repeat.
     */
    private static int lastPointX;
    private static int lastPointY;

    /**
     * Returns a frame with an empty payload: head, zero length, the checksum of no bytes and the
     * tail, 9 bytes in all. The argument does not take part in the bytes. buildDefaultStatusQuery
     * calls this with null.
     */
    public static byte[] buildStatusQuery(BluetoothPrinter.TaskMarker payload) {
        return buildDefaultPacketB(new byte[0]);
    }

    public static byte[] buildDefaultQuery() {
        return buildDefaultPacketB(new byte[0]);
    }

    /**
     * The payload is the 5-byte query header for type 5, command 4, with status 1 and no content.
     * The device's answer comes back as case 5/4 in handleResponse.
     */
    public static byte[] buildCountQuery(BluetoothPrinter.ModeCallback listener) {
        countNotifier = listener;
        return buildDefaultPacketB(query(5, 4));
    }

    /**
     * Reply 5/13 answers through notifyBoolean. That method reports true when the first value byte
     * is zero and then clears the callback, so the registration serves one answer only.
     */
    public static byte[] buildBooleanQuery(BluetoothPrinter.BooleanCallback listener) {
        booleanCallback = listener;
        return buildDefaultPacketB(new byte[0]);
    }

    /**
     * The query header for type 5, command 5; reply 5/5 decodes the value after the 3-byte tag and
     * length and passes it to onLevel.
     */
    public static byte[] buildIntNotifyQuery(BluetoothPrinter.LevelCallback listener) {
        intNotifier = listener;
        return buildDefaultPacketB(query(5, 5));
    }

    /**
     * The query header for type 5, command 1; reply 5/1 turns the value bytes into a string.
     */
    public static byte[] buildStringQuery(BluetoothPrinter.StringCallback listener) {
        stringNotifier = listener;
        return buildDefaultPacketB(query(5, 1));
    }

    /**
     * Sends an empty payload; the stored listener is reached by reply 6/18, which splits its list
     * into 12-byte slots.
     */
    public static byte[] buildTimeRecordQuery(BluetoothPrinter.MatrixCallback2 listener) {
        timeRecordListener = listener;
        return buildDefaultPacketB(new byte[0]);
    }

    public static byte[] buildDefaultRequest(BluetoothPrinter.EventMarker payload) {
        return buildDefaultPacketB(new byte[0]);
    }

    /**
     * Sends an empty payload; reply 6/10 answers, cutting its list into 64-byte task records.
     */
    public static byte[] buildTaskListQuery(BluetoothPrinter.MapListCallback listener) {
        taskListListener = listener;
        return buildDefaultPacketB(new byte[0]);
    }

    /**
     * Sends an empty payload; reply 6/16 answers with 12-byte record slots decoded as TLV.
     */
    public static byte[] buildPomodoroRecordQuery(BluetoothPrinter.MatrixReplyCallback listener) {
        pomodoroRecordListener = listener;
        return buildDefaultPacketB(new byte[0]);
    }

    /**
     * The query header for type 5, command 2; reply 5/2 decodes a TLV list and passes its values
     * as an int array.
     */
    public static byte[] buildIntArrayQuery(BluetoothPrinter.ArrayCallback listener) {
        intArrayNotifier = listener;
        return buildDefaultPacketB(query(5, 2));
    }

    /**
     * The query header for type 5, command 40; reply 5/40 passes the value bytes as a string.
     */
    public static byte[] buildStringResultQuery(BluetoothPrinter.StringCallback2 listener) {
        stringResultNotifier = listener;
        return buildDefaultPacketB(query(5, 40));
    }

    /**
     * Sends an empty payload; reply 6/11 answers with a single decoded integer.
     */
    public static byte[] buildBuzzerQuery(BluetoothPrinter.IntCallback listener) {
        buzzerSwitchListener = listener;
        return buildDefaultPacketB(new byte[0]);
    }

    /**
     * Sends an empty payload; reply 6/6 answers with the value bytes read as one integer.
     */
    public static byte[] buildScreenOffTimeQuery(BluetoothPrinter.StatusCallback listener) {
        screenOffTimeListener = listener;
        return buildDefaultPacketB(new byte[0]);
    }

    /**
     * Sends an empty payload; reply 6/4 passes the decoded format code to the stored callback.
     */
    public static byte[] buildTimeFormatQuery(BluetoothPrinter.CodeCallback listener) {
        timeFormatListener = listener;
        return buildDefaultPacketB(new byte[0]);
    }

    // ── Generic/utility builders ──────────────────────────────────────────

    /** Build packet from underscore-separated decimal byte strings, wrapped in a 2-byte length. */
    public static byte[] buildRawPacket(String expression) {
        // Example: "5_1227_3" splits into "5", "1227" and "3". These become the bytes 5, 12, 27
        // and 3, so the payload is a 2-byte length of 4 followed by those four bytes. A segment
        // that is not a decimal number makes Integer.parseInt throw NumberFormatException.
        List<Byte> bytes = new ArrayList<>();
        for (String segment : expression.split("_")) {
            // A four-character segment packs two 2-digit bytes. The first two digits are added
            // here, and the last two fall through to the common add below. Segments of any other
            // length are parsed whole as one number.
            if (segment.length() == 4) {
                bytes.add(Byte.valueOf((byte) Integer.parseInt(segment.substring(0, 2))));
                segment = segment.substring(2, 4);
            }
            // The cast keeps only the low 8 bits, so 200 is sent as the byte -56 (0xC8), and 300
            // as 44.
            bytes.add(Byte.valueOf((byte) Integer.parseInt(segment)));
        }
        byte[] empty = new byte[0];
        byte[] array = ByteUtils.listToBytes(bytes);
        // The raw bytes are not TLV-encoded. Only their count is put in front as a 2-byte length
        // before framing.
        return buildDefaultPacketB(ByteUtils.concat(ByteUtils.concat(empty, ByteUtils.shortToBytesLittleEndian(array.length)), array));
    }

    /** Build packet with two string TLV fields (tags 1 and 2) and register a pair listener. */
    public static byte[] buildNamedTextPacket(String text1, String text2, BluetoothPrinter.StringPairNotifier listener) {
        // Both strings go out as TLV records with tags 1 and 2, in that order, because
        // LinkedHashMap keeps insertion order. The answer the stored notifier receives arrives as
        // reply 5/48.
        stringPairNotifier = listener;
        byte[] empty = new byte[0];
        byte[] b1 = ByteUtils.stringToBytes(text1);
        byte[] b2 = ByteUtils.stringToBytes(text2);
        Map<Integer, byte[]> tlvs = new LinkedHashMap<>();
        tlvs.put(1, b1);
        tlvs.put(2, b2);
        return buildDefaultPacketB(encodeTlv(empty, tlvs));
    }

    /** Build packet with two key/value TLV fields (tags 1 and 2). */
    public static byte[] buildKeyValuePacket(String key, String value, BoolListener listener) {
        // The listener is answered by reply 1/31, which reports whether the device's first
        // returned value equals 1.
        boolListener = listener;
        byte[] empty = new byte[0];
        // String.getBytes() without an argument uses the platform default charset, which is UTF-8
        // on Android. The record lengths therefore count encoded bytes, not characters.
        byte[] keyBytes = key.getBytes();
        byte[] valBytes = value.getBytes();
        Map<Integer, byte[]> tlvs = new LinkedHashMap<>();
        tlvs.put(1, keyBytes);
        tlvs.put(2, valBytes);
        return buildDefaultPacketB(encodeTlv(empty, tlvs));
    }

    // ── Notify‑based queries ──────────────────────────────────────────────

    public static byte[] buildStatusNotifyQuery(StatusListener listener) {
        statusListener = listener;
        return buildDefaultPacketB(new byte[0]);
    }

    public static byte[] buildDensityQuery(DensityListener listener) {
        densityListener = listener;
        return buildDefaultPacketB(query(1, 12));
    }

    /** Send a wordbook request whose tag 1 holds a 16-character string. */
    public static byte[] buildSessionPacket(WordbookListener listener) {
        // Reply 1/23 answers this request, reaching wordbookListener with at least three decoded
        // strings.
        wordbookListener = listener;
        byte[] empty = new byte[0];
        // A new random 16-character string is drawn on every call, so two session packets differ
        // in their value and checksum.
        byte[] value = ByteUtils.randomAlphanumeric(16).getBytes();
        Map<Integer, byte[]> tlvs = new LinkedHashMap<>();
        tlvs.put(1, value);
        return buildDefaultPacketB(encodeTlv(empty, tlvs));
    }

    /**
     * The query header for type 1, command 32. The answer in reply 1/32 maps result bytes 2 and 3
     * to the status 6.
     */
    public static byte[] buildBookStatusQuery(IntListener listener) {
        bookStatusListener = listener;
        return buildDefaultPacketB(query(1, 32));
    }

    /** Query the maximum packet length supported by the device. */
    public static byte[] buildSpeedQuery(SpeedListener listener) {
        // The query header for type 1, command 20. Reply 1/20 reports the length value, or -1 when
        // the device answers with result 3.
        speedListener = listener;
        return buildDefaultPacketB(query(1, 20));
    }

    /** Query device shutdown time. */
    public static byte[] buildShutdownQuery(ShutdownListener listener) {
        // Sends an empty payload; the answer arrives as reply 1/9 and is decoded as one integer.
        shutdownListener = listener;
        return buildDefaultPacketB(new byte[0]);
    }

    /** Query device protocol version. */
    public static byte[] buildVersionQuery(VersionListener listener) {
        // The query header for type 1, command 21; reply 1/21 passes the value as a string.
        protocolVersionListener = listener;
        return buildDefaultPacketB(query(1, 21));
    }

    public static byte[] buildStringQuery2(StringListener listener) {
        stringListener = listener;
        return buildDefaultPacketB(query(1, 2));
    }

    /** Query device software version. */
    public static byte[] buildSoftwareVersionQuery(SoftwareVersionListener listener) {
        // Sends an empty payload; reply 1/7 passes the value bytes to the listener as a string.
        softwareVersionListener = listener;
        return buildDefaultPacketB(new byte[0]);
    }

    /**
     * The query header for type 1, command 8. Reply 1/8 unwraps a TLV list and needs exactly two
     * records to call the listener.
     */
    public static byte[] buildPrintErrorQuery(PrintErrorListener listener) {
        printErrorListener = listener;
        return buildDefaultPacketB(query(1, 8));
    }

    public static byte[] buildSwitchPacket(boolean enable, long fuelGauge, BluetoothPrinter.CountListener listener) {
        // Reply 5/50 later drives this listener with onTick values or a final onFinish.
        longTimeListener = listener;
        byte[] empty = new byte[0];
        Map<Integer, byte[]> tlvs = new LinkedHashMap<>();
        // Tag 1 is always present as a single byte, 1 for enable and 0 otherwise. Tag 2 is added
        // only when enabling, so a disable packet carries one record.
        byte[] enabled = new byte[]{0};
        if (enable) {
            enabled[0] = 1;
        }
        tlvs.put(1, enabled);
        if (enable) {
            // The long is cast to int before encoding, so a value above Integer.MAX_VALUE keeps
            // only its low 32 bits in the 4-byte field.
            tlvs.put(2, ByteUtils.intToBytes((int) fuelGauge));
        }
        return buildDefaultPacketB(encodeTlv(empty, tlvs));
    }

    // ── File transfer builders ────────────────────────────────────────────

    /** Send a framed packet carrying a frame sequence counter. */
    public static byte[] buildFramedPacket(byte[] data) {
        byte[] empty = new byte[0];
        // The pre-increment makes the first frame after a reset carry sequence 1. resetSequence or
        // replies 2/1, 2/2 and a failed 2/3 set the counter back to 0.
        byte[] seqBytes = ByteUtils.shortToBytesLittleEndian(++fileProgress);
        byte[] lenBytes = ByteUtils.shortToBytesLittleEndian(data.length);
        byte[] frame = ByteUtils.concat(
                ByteUtils.concat(seqBytes, lenBytes), data);

        // Example: 100 data bytes give a 104-byte frame (2 sequence, 2 length, 100 data). An outer
        // 2-byte length of 104 brings the payload to 106 bytes, and buildDefaultPacketB adds 9
        // more, for 115 bytes on the wire.
        return buildDefaultPacketB(ByteUtils.concat(
                empty, ByteUtils.concat(
                        ByteUtils.shortToBytesLittleEndian(frame.length), frame)));
    }

    /** Send raw binary data prefixed with its length and register a listener. */
    public static byte[] buildDataPacket(byte[] fileData, BluetoothPrinter.IntResultCallback listener) {
        // The listener stored here is the one reply 6/8 calls. It receives the decoded content, or
        // -1 when the result byte is 2.
        screenOffQueryListener = listener;
        // Only the raw length goes in front of the data. No TLV tags are used, so the device reads
        // the bytes that follow as one block.
        return buildDefaultPacketB(ByteUtils.concat(ByteUtils.concat(
                new byte[0], ByteUtils.shortToBytesLittleEndian(fileData.length)), fileData));
    }

    // ── TLV helpers ───────────────────────────────────────────────────────

    protected static byte[] encodeTlv(byte[] prefix, Map<Integer, byte[]> tlvs) {
        // Logs the prefix in hex. The encoded output starts with the prefix, then a 2-byte body
        // length, then the records.
        ProtocolLog.logInfo("" + ByteUtils.toHexString(prefix));
        List<Byte> bodyBytes = new ArrayList<>();
        // Records are written in the map's iteration order. Callers use LinkedHashMap so the tags
        // go out in the order they were put.
        for (Map.Entry<Integer, byte[]> entry : tlvs.entrySet()) {
            int type = entry.getKey().intValue();
            byte[] val = entry.getValue();
            // The tag is cast to a byte, so only tags 0 to 255 keep their value. The decoder reads
            // it back as a signed byte and stores it under tag minus one.
            bodyBytes.add(Byte.valueOf((byte) type));
            byte[] valLenBytes = ByteUtils.shortToBytesLittleEndian(val.length);
            for (byte b : valLenBytes) {
                bodyBytes.add(Byte.valueOf(b));
            }
            for (byte b : val) {
                bodyBytes.add(Byte.valueOf(b));
            }
        }
        // Example: {1: [AB], 2: [CD, EF]} gives a body of 01, length 1, AB, 02, length 2, CD, EF,
        // which is 9 bytes. The result is the prefix, the 2-byte length 9, and those 9 bytes.
        return ByteUtils.concat(prefix, ByteUtils.concat(
                ByteUtils.shortToBytesLittleEndian(ByteUtils.listToBytes(bodyBytes).length), ByteUtils.listToBytes(bodyBytes)));
    }

    public static byte[] buildClockSettingPacket(int[] values, BluetoothPrinter.SettingMarker callback) {
        // The bytes follow the query layout: type 6, command 14, status 1, a content length of 2
        // written as 2 and 0, and then two one-byte values. The array must hold at least two
        // entries or an ArrayIndexOutOfBoundsException is thrown. Each value keeps only its low 8
        // bits.
        return buildDefaultPacketB(new byte[]{6, 14, 1, 2, 0, (byte) values[0], (byte) values[1]});
    }

    public static byte[] buildAlarmNotesPacket(int[][] notes, BluetoothPrinter.NoteCallback callback) {
        byte[] empty = new byte[0];
        // Logs every row before encoding. This is diagnostic only and does not change the bytes.
        for (int i = 0; i < notes.length; i++) {
            AppLog.log("alarmNotes: " + Arrays.toString(notes[i]));
        }
        List<Byte> bytes = new ArrayList<>();
        // Each entry of a row becomes its own record: tag i + 1, a 2-byte length of 1, and the
        // entry's low byte. Tags restart at 1 for every row, so a row [7, 30] adds 01, length 1,
        // 07, 02, length 1, 1E, and the rows follow each other back to back.
        for (int[] row : notes) {
            for (int i = 0; i < row.length; i++) {
                int tag = i + 1;
                byte[] lenBytes = ByteUtils.shortToBytesLittleEndian(1);
                byte value = (byte) row[i];
                bytes.add(Byte.valueOf((byte) tag));
                for (byte b : lenBytes) {
                    bytes.add(Byte.valueOf(b));
                }
                bytes.add(Byte.valueOf(value));
            }
        }
        byte[] body = ByteUtils.listToBytes(bytes);
        AppLog.log("bytes: " + ByteUtils.toHexString(body));
        // The body has no TLV header of its own. Only its total byte count goes in front before
        // framing.
        return buildDefaultPacketB(ByteUtils.concat(ByteUtils.concat(empty, ByteUtils.shortToBytesLittleEndian(body.length)), body));
    }

    /**
     * Uses the same encoding as buildAlarmNotesPacket. Each row entry becomes a tag i + 1 record
     * with a 1-byte value, the rows are concatenated, and a 2-byte body length goes in front.
     */
    public static byte[] buildAlarmTonesPacket(int[][] tones, BluetoothPrinter.ActionMarker callback) {
        byte[] empty = new byte[0];
        for (int i = 0; i < tones.length; i++) {
            AppLog.log("alarmTones: " + Arrays.toString(tones[i]));
        }
        List<Byte> bytes = new ArrayList<>();
        for (int[] row : tones) {
            for (int i = 0; i < row.length; i++) {
                int tag = i + 1;
                byte[] lenBytes = ByteUtils.shortToBytesLittleEndian(1);
                byte value = (byte) row[i];
                bytes.add(Byte.valueOf((byte) tag));
                for (byte b : lenBytes) {
                    bytes.add(Byte.valueOf(b));
                }
                bytes.add(Byte.valueOf(value));
            }
        }
        byte[] body = ByteUtils.listToBytes(bytes);
        AppLog.log("bytes: " + ByteUtils.toHexString(body));
        return buildDefaultPacketB(ByteUtils.concat(ByteUtils.concat(empty, ByteUtils.shortToBytesLittleEndian(body.length)), body));
    }

    public static byte[] buildEmptyPacketA() {
        return buildDefaultPacketB(new byte[0]);
    }

    /** Builds an unframed command: 5, 27, 1 followed by the value's 2-byte form. */
    public static byte[] buildCommandPacket(int value) {
        // The result is not passed through buildDefaultPacketB, so it has no head byte, frame
        // length, checksum or tail. The caller sends these 5 bytes as they are.
        List<Byte> bytes = new ArrayList<>();
        bytes.add(Byte.valueOf((byte) 5));
        bytes.add(Byte.valueOf((byte) 27));
        bytes.add(Byte.valueOf((byte) 1));
        byte[] valBytes = ByteUtils.shortToBytesLittleEndian(value);
        for (byte b : valBytes) {
            bytes.add(Byte.valueOf(b));
        }
        return ByteUtils.listToBytes(bytes);
    }

    /**
     * Copies the field into a local before calling, and clears it only when a callback ran. A
     * second 5/13 reply after the first therefore finds null and is dropped. The method is
     * synchronized on the class, like notifyProgress.
     */
    private static synchronized void notifyBoolean(boolean value) {
        BluetoothPrinter.BooleanCallback callback = booleanCallback;
        if (callback != null) {
            callback.onResult(value);
            booleanCallback = null;
        }
    }

    /**
     * Tag 1 carries the first value in 2 bytes and tag 2 the second in 4 bytes. The device
     * distinguishes the two by tag, not by position.
     */
    public static byte[] buildTwoValuePacket(int first, int second) {
        byte[] empty = new byte[0];
        byte[] firstBytes = ByteUtils.shortToBytesLittleEndian(first);
        byte[] secondBytes = ByteUtils.intToBytes(second);
        Map<Integer, byte[]> tlvs = new LinkedHashMap<>();
        tlvs.put(1, firstBytes);
        tlvs.put(2, secondBytes);
        return buildDefaultPacketB(encodeTlv(empty, tlvs));
    }

    /** Parses type/length/value records; each value is stored under its type minus one. */
    protected static void decodeTlv(byte[] data, int totalLen, Map<Integer, byte[]> tlvs, int depth) {
        // Anything of three bytes or fewer is skipped. Parsing therefore stops before a trailing
        // record whose value is empty.
        if (data.length <= 3) {
            return;
        }
        ProtocolLog.logInfo("" + ByteUtils.toHexString(data));
        byte type = data[0];
        int length = ByteUtils.bytesToInt(new byte[]{data[1], data[2]});
        // A negative length, or one longer than the bytes left after the header, ends parsing.
        // Records already stored stay in the map.
        if (length < 0 || length > data.length - 3) {
            return;
        }
        // ByteUtils.copyOfRange is called throughout this file with a start offset and a count,
        // not an end index. Here it takes length bytes after the 3-byte header.
        byte[] valBytes = ByteUtils.copyOfRange(data, 3, length);
        int consumed = length + 3;
        tlvs.put(Integer.valueOf(type - 1), valBytes);
        // totalLen, not data.length, decides whether more records follow. Callers pass the record
        // list's declared length so that bytes past it are never parsed.
        int totalRemaining = totalLen - consumed;
        if (totalRemaining > 0) {
            decodeTlv(ByteUtils.copyOfRange(data, consumed, totalRemaining),
                    totalRemaining, tlvs, depth + 1);
        }
    }

    // ── Wordbook / utility ────────────────────────────────────────────────

    public static byte[] buildWordbookPacket(WordbookListener listener) {
        // Shares wordbookListener with buildSessionPacket, so whichever of the two ran last
        // receives reply 1/23.
        wordbookListener = listener;
        return buildDefaultPacketB(new byte[0]);
    }

    public static byte[] resetSequence() {
        // The next buildFramedPacket call will carry sequence 1, since that method increments the
        // counter before using it.
        fileProgress = 0;
        return buildDefaultPacketB(new byte[0]);
    }

    private static byte[] crc32(byte[] data) {
        // The shared Crc32Util is reset before each computation, so the checksum covers only this
        // data.
        Crc32Util.reset();
        // The checksum is taken over the payload alone, not over the head or length bytes, and is
        // written in its 4-byte form.
        return ByteUtils.intToBytes((int) Crc32Util.compute(data, data.length));
    }

    /**
     * The payload is a 2-byte length of 2 followed by the value's 2-byte form. A value outside the
     * 16-bit range cannot be carried whole in that field.
     */
    public static byte[] buildUintPacket(int value) {
        byte[] empty = new byte[0];
        byte[] valBytes = ByteUtils.shortToBytesLittleEndian(value);
        byte[] valLen = ByteUtils.shortToBytesLittleEndian(valBytes.length);
        return buildDefaultPacketB(ByteUtils.concat(ByteUtils.concat(empty, valLen), valBytes));
    }

    /**
     * Like notifyBoolean, this calls statusListener once and clears it. A second 1/11 reply before
     * a new buildStatusNotifyQuery is ignored.
     */
    private static synchronized void notifyProgress(int progress) {
        StatusListener listener = statusListener;
        if (listener != null) {
            listener.onResult(progress);
            statusListener = null;
        }
    }

    public static byte[] buildDensityPacket(int density, BluetoothPrinter.IntValueCallback listener) {
        // Reply 5/17 reports success to this listener with onValue(1). The payload itself is
        // empty.
        densityNotifier = listener;
        return buildDefaultPacketB(new byte[0]);
    }

    private static byte[] lengthBytes(byte[] data) {
        // Gives the 2-byte length field that buildDefaultPacketB places before the payload.
        return ByteUtils.shortToBytesLittleEndian(data.length);
    }

    public static byte[] buildPowerOffPacket(int timeout, BluetoothPrinter.IntReplyCallback listener) {
        // Reply 6/9 answers this listener. The payload is a 2-byte length of 4 followed by the
        // timeout's 4-byte form.
        powerOffListener = listener;
        byte[] empty = new byte[0];
        byte[] valBytes = ByteUtils.intToBytes(timeout);
        byte[] valLen = ByteUtils.shortToBytesLittleEndian(valBytes.length);
        return buildDefaultPacketB(ByteUtils.concat(ByteUtils.concat(empty, valLen), valBytes));
    }

    public static byte[] buildEmptyIntPacket(int value) {
        return buildDefaultPacketB(new byte[0]);
    }

    public static byte[] buildIntPacket(int seconds, BluetoothPrinter.ListenerMarker listener) {
        byte[] empty = new byte[0];
        // Same layout as buildPlainIntPacket: a 2-byte length of 4, then the 4-byte value.
        byte[] valBytes = ByteUtils.intToBytes(seconds);
        byte[] valLen = ByteUtils.shortToBytesLittleEndian(valBytes.length);
        return buildDefaultPacketB(ByteUtils.concat(ByteUtils.concat(empty, valLen), valBytes));
    }

    public static byte[] buildNoArgPacket() {
        return buildDefaultPacketB(new byte[0]);
    }

    public static byte[] buildIntPacketB(int value, BluetoothPrinter.ResponseMarker listener) {
        return buildDefaultPacketB(new byte[0]);
    }

    /** Send an integer in its 4-byte form. */
    public static byte[] buildPlainIntPacket(int value) {
        byte[] empty = new byte[0];
        byte[] valBytes = ByteUtils.intToBytes(value);
        byte[] valLen = ByteUtils.shortToBytesLittleEndian(valBytes.length);
        return buildDefaultPacketB(ByteUtils.concat(ByteUtils.concat(empty, valLen), valBytes));
    }

    /** Set screen auto‑off time. */
    public static byte[] buildSleepTimePacket(int seconds, BluetoothPrinter.IndexCallback listener) {
        // Reply 6/7 answers the stored listener, with -1 when the result byte is 2. The payload is
        // a 2-byte length of 4 followed by the 4-byte seconds value.
        screenOffSetListener = listener;
        byte[] empty = new byte[0];
        byte[] valBytes = ByteUtils.intToBytes(seconds);
        byte[] valLen = ByteUtils.shortToBytesLittleEndian(valBytes.length);
        return buildDefaultPacketB(ByteUtils.concat(ByteUtils.concat(empty, valLen), valBytes));
    }

    /**
     * A query as the printer reads it, laid out as its answers are: message type, command, status
     * 1 (a request; the printer answers with 2) and the length of the content, here none.
     */
    private static byte[] query(int type, int command) {
        // Example: query(1, 12) gives 01 0C 01 00 00. handleResponse reads the answer's header at
        // raw[4] to raw[8] in the same order.
        return new byte[]{(byte) type, (byte) command, 1, 0, 0};
    }

    /** Frames data as 0xA5 0x01, length, data, checksum, 0x5A. */
    public static byte[] buildDefaultPacketB(byte[] data) {
        // Example: an empty payload gives A5 01, a 2-byte zero length, 4 checksum bytes and 5A, 9
        // bytes in all. Every payload adds those same 9 bytes around itself.
        byte[] lengthPart = lengthBytes(data);
        byte[] crcPart = crc32(data);
        List<Byte> raw = new ArrayList<>();
        // -91 is 0xA5 as a signed byte, and 90 below is 0x5A.
        raw.add(Byte.valueOf((byte) -91));
        raw.add(Byte.valueOf((byte) 1));
        for (byte b : lengthPart) {
            raw.add(Byte.valueOf(b));
        }
        for (byte b : data) {
            raw.add(Byte.valueOf(b));
        }
        for (byte b : crcPart) {
            raw.add(Byte.valueOf(b));
        }
        raw.add(Byte.valueOf((byte) 90));

        return ByteUtils.listToBytes(raw);
    }

    /** Set clock display format. */
    public static byte[] buildTimeFormatPacket(int formatCode, BluetoothPrinter.ChannelCallback listener) {
        // Sends an empty payload. Reply 6/5 confirms and passes the value the device reports back
        // to this listener.
        timeFormatSetListener = listener;
        return buildDefaultPacketB(new byte[0]);
    }

    // ── Response dispatcher ───────────────────────────────────────────────

    /**
     * Parse and dispatch an incoming binary packet from the device to the
     * corresponding listener/callback.
     */
    public static void handleResponse(byte[] raw) {
        // Logs the raw frame in hex before parsing. Indexing assumes a frame of at least 9 bytes,
        // and most cases read raw[9] to raw[11] as well. A shorter array throws
        // ArrayIndexOutOfBoundsException.
        ProtocolLog.logInfo("Quillo --> [From] " + ByteUtils.toHexString(raw));
        byte header = raw[0];
        byte version = raw[1];
        // raw[2] and raw[3] hold the length of everything from raw[4] onward, up to the checksum.
        // This mirrors lengthBytes on the sending side.
        int payloadLen = ByteUtils.bytesToInt(new byte[]{raw[2], raw[3]});
        ProtocolLog.logInfo("messageLen: " + payloadLen);
        // raw[4] to raw[8] repeat the query layout: message type, command, status, and a 2-byte
        // content length. Status 2 answers an app request, and status 1 is an event raised by the
        // device.
        byte msgType = raw[4];
        byte subCmd = raw[5];
        byte status = raw[6];
        int contentLen = ByteUtils.bytesToInt(new byte[]{raw[7], raw[8]});
        ProtocolLog.logInfo("contentLen: " + contentLen);
        // The content is everything in the payload after its 5 header bytes. Example: payloadLen
        // 12 gives 7 content bytes starting at raw[9]. contentLen is logged and used by some
        // cases, but the slice itself uses payloadLen.
        byte[] content = ByteUtils.copyOfRange(raw, 9, payloadLen - 5);
        ProtocolLog.logInfo("contentBytes: " + ByteUtils.toHexString(content));
        // Outer switch on the message type and inner switch on the command. Unknown pairs fall
        // through without any effect.
        switch (msgType) {
            case 1:
                switch (subCmd) {
                    case 1: {
                        AppLog.log("");
                        // raw[9] is content[0]. Most single-value answers put a record there: a
                        // byte that serves as both tag and result code, a 2-byte length at raw[10]
                        // and raw[11], and the value from content[3]. The check raw[9] != 1
                        // therefore rejects answers that do not carry a value.
                        if (status != 2 || raw[9] != 1) break;
                        // Takes the value part of that record: the count from raw[10] and raw[11],
                        // starting after the 3 record header bytes.
                        byte[] d01_1 = ByteUtils.copyOfRange(content, 3, ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]}));
                        ProtocolLog.logInfo("" + ByteUtils.toHexString(d01_1));
                        ByteUtils.bytesToString(d01_1);
                        break;
                    }
                    case 2: {
                        if (status != 2 || raw[9] != 1) break;
                        byte[] d01_2 = ByteUtils.copyOfRange(content, 3, ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]}));
                        ProtocolLog.logInfo("" + ByteUtils.bytesToString(d01_2));
                        // The string is decoded again for the listener after the log line. The
                        // listener may be absent, in which case only the log remains.
                        if (stringListener == null) break;
                        stringListener.onResult(ByteUtils.bytesToString(d01_2));
                        break;
                    }
                    case 3: {
                        if (status != 2) break;
                        byte result = raw[9];
                        break;
                    }
                    case 6: {
                        if (status != 2 || raw[9] != 1) break;
                        ProtocolLog.logInfo("\u67e5\u8be2\u8bbe\u5907\u786c\u4ef6\u7248\u672c: "
                                + ByteUtils.bytesToString(ByteUtils.copyOfRange(content, 3,
                                ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]}))));
                        break;
                    }
                    case 7: {
                        if (status != 2 || raw[9] != 1) break;
                        byte[] d01_7 = ByteUtils.copyOfRange(content, 3, ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]}));
                        ProtocolLog.logInfo("\u67e5\u8be2\u8bbe\u5907\u8f6f\u4ef6\u7248\u672c: " + ByteUtils.bytesToString(d01_7));
                        if (softwareVersionListener == null) break;
                        softwareVersionListener.onResult(ByteUtils.bytesToString(d01_7));
                        break;
                    }
                    case 8: {
                        if (status != 2) break;
                        // This unwrap recurs in many cases. content[0] is a result byte, the next
                        // two bytes give an inner length N, and N bytes of TLV records follow. The
                        // slice skips the result byte, and the records are then copied out from
                        // offset 2.
                        byte[] d01_8 = ByteUtils.copyOfRange(content, 1, contentLen - 1);
                        int len01_8 = ByteUtils.bytesToInt(new byte[]{d01_8[0], d01_8[1]});
                        byte[] tlvData01_8 = ByteUtils.copyOfRange(d01_8, 2, len01_8);
                        Map<Integer, byte[]> tlvs01_8 = new LinkedHashMap<>();
                        decodeTlv(tlvData01_8, len01_8, tlvs01_8, 0);
                        for (int i = 0; i < tlvs01_8.size(); i++) {
                            ProtocolLog.logInfo("" + i + "]: " + ByteUtils.toHexString(tlvs01_8.get(i)));
                        }
                        // Exactly two records are needed. After the decode's tag-minus-one rule,
                        // key 0 is the numeric code and key 1 is the text.
                        if (tlvs01_8.size() == 2) {
                            int errorCode = ByteUtils.bytesToInt(tlvs01_8.get(0));
                            String message = ByteUtils.bytesToString(tlvs01_8.get(1));
                            if (message != null) {
                                String cleaned = message.replaceAll("", "");
                                if (TextUtils.equals("", cleaned)) {
                                    cleaned = "";
                                }
                                if (printErrorListener == null) break;
                                printErrorListener.onResult(errorCode, cleaned);
                            }
                        }
                        break;
                    }
                    case 9: {
                        if (status != 2 || raw[9] != 1) break;
                        int shutdownTime = ByteUtils.bytesToInt(ByteUtils.copyOfRange(content, 3,
                                ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]})));
                        ProtocolLog.logInfo("\u67e5\u8be2\u8bbe\u5907\u5173\u673a\u65f6\u95f4: " + shutdownTime + "");
                        if (shutdownListener == null) break;
                        shutdownListener.onResult(shutdownTime);
                        break;
                    }
                    // Result 1 carries a value, which is divided by 10 in integer arithmetic
                    // before it is reported: 875 becomes 87. Result 3 reports -1. Any other result
                    // leaves statusListener registered.
                    case 11: {
                        if (status != 2) break;
                        byte result = raw[9];
                        if (result != 1) {
                            if (result != 3) break;
                            notifyProgress(-1);
                            break;
                        }
                        int level = ByteUtils.bytesToInt(ByteUtils.copyOfRange(content, 3,
                                ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]}))) / 10;
                        ProtocolLog.logInfo("" + level + "%");
                        notifyProgress(level);
                        break;
                    }
                    // The value is divided by 1000.0, so 1250 becomes 1.25. Result 3 reports -1.0,
                    // and other non-1 results report nothing.
                    case 12: {
                        if (status != 2) break;
                        byte result = raw[9];
                        if (result != 1) {
                            if (result != 3) break;
                            if (densityListener == null) break;
                            densityListener.onResult(-1.0F);
                            break;
                        }
                        float value = ByteUtils.bytesToInt(ByteUtils.copyOfRange(content, 3,
                                ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]}))) / 1000.0F;
                        ProtocolLog.logInfo("" + value + "");
                        if (densityListener == null) break;
                        densityListener.onResult(value);
                        break;
                    }
                    case 18:
                    case 19:
                        break;
                    // Result 1 reports the decoded length, result 3 reports -1, and any other
                    // result is ignored.
                    case 20: {
                        if (status != 2) break;
                        byte result = raw[9];
                        if (result != 1) {
                            if (result != 3) break;
                            ProtocolLog.logInfo("");
                            if (speedListener == null) break;
                            speedListener.onResult(-1);
                            break;
                        }
                        int maxPacketLen = ByteUtils.bytesToInt(ByteUtils.copyOfRange(content, 3,
                                ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]})));
                        ProtocolLog.logInfo("\u67e5\u8be2\u8bbe\u5907\u652f\u6301\u6700\u5927\u6570\u636e\u5305\u957f\u5ea6: "
                                + maxPacketLen);
                        if (speedListener == null) break;
                        speedListener.onResult(maxPacketLen);
                        break;
                    }
                    case 21: {
                        if (status != 2 || raw[9] != 1) break;
                        String protoVer = ByteUtils.bytesToString(ByteUtils.copyOfRange(content, 3,
                                ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]})));
                        ProtocolLog.logInfo("\u67e5\u8be2\u8bbe\u5907\u534f\u8bae\u7248\u672c: " + protoVer);
                        if (protocolVersionListener == null) break;
                        protocolVersionListener.onResult(protoVer);
                        break;
                    }
                    // Status 1: the device raises this itself, not as an answer. The first value
                    // byte 1 calls notifyLowPower on the printer singleton. The values 0 and 2
                    // both call reportBatteryNormal, and any other value does nothing.
                    case 22: {
                        if (status != 1 || raw[9] != 1) break;
                        byte[] d01_22 = ByteUtils.copyOfRange(content, 3, ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]}));
                        ProtocolLog.logInfo("\u8bbe\u5907\u4e0a\u62a5\u4e8b\u4ef6\uff08\u7535\u91cf\uff09: "
                                + ByteUtils.toHexString(content));
                        if (content[0] == 1) {
                            switch (d01_22[0]) {
                                case 0:
                                    BluetoothPrinter.getInstance().reportBatteryNormal();
                                    break;
                                case 1:
                                    BluetoothPrinter.getInstance().notifyLowPower();
                                    break;
                                case 2:
                                    BluetoothPrinter.getInstance().reportBatteryNormal();
                                    break;
                            }
                        }
                        break;
                    }
                    // At least three records must decode. The fourth string is optional, and when
                    // it is absent the first string is passed again in its place, so the listener
                    // always gets four arguments.
                    case 23: {
                        if (status != 2) break;
                        byte[] d0117 = ByteUtils.copyOfRange(content, 1, contentLen - 1);
                        int len0117 = ByteUtils.bytesToInt(new byte[]{d0117[0], d0117[1]});
                        byte[] tlv0117 = ByteUtils.copyOfRange(d0117, 2, len0117);
                        Map<Integer, byte[]> tlvs0117 = new LinkedHashMap<>();
                        decodeTlv(tlv0117, len0117, tlvs0117, 0);
                        for (int i = 0; i < tlvs0117.size(); i++) {
                            ProtocolLog.logInfo("" + i + "]: " + ByteUtils.toHexString(tlvs0117.get(i)));
                        }
                        if (tlvs0117.size() < 3) break;
                        String ver0 = ByteUtils.bytesToString(tlvs0117.get(0));
                        String ver1 = ByteUtils.bytesToString(tlvs0117.get(1));
                        String ver2 = ByteUtils.bytesToString(tlvs0117.get(2));
                        String ver3 = tlvs0117.size() >= 4
                                ? ByteUtils.bytesToString(tlvs0117.get(Integer.valueOf(3))) : ver0;
                        if (wordbookListener == null) break;
                        wordbookListener.onResult(ver0, ver1, ver2, ver3);
                        break;
                    }
                    case 24: {
                        if (status != 2) break;
                        byte result = raw[9];
                        break;
                    }
                    case 28:
                    case 39:
                    case 40:
                    case 49: {
                        if (status == 2) {
                            byte result = raw[9];
                        }
                        break;
                    }
                    case 30: {
                        if (status != 2 || raw[9] != 1) break;
                        ProtocolLog.logInfo("" + ByteUtils.toHexString(ByteUtils.copyOfRange(content, 3,
                                ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]}))));
                        break;
                    }
                    // Key 0 comes from a record of type 1. If the device's first record has
                    // another type, key 0 is absent and Objects.requireNonNull throws
                    // NullPointerException.
                    case 31: {
                        if (status != 2) break;
                        byte[] d011F = ByteUtils.copyOfRange(content, 1, contentLen - 1);
                        int len011F = ByteUtils.bytesToInt(new byte[]{d011F[0], d011F[1]});
                        byte[] tlv011F = ByteUtils.copyOfRange(d011F, 2, len011F);
                        Map<Integer, byte[]> tlvs011F = new LinkedHashMap<>();
                        decodeTlv(tlv011F, len011F, tlvs011F, 0);
                        for (int i = 0; i < tlvs011F.size(); i++) {
                            ProtocolLog.logInfo("" + i + "]: " + ByteUtils.toHexString(tlvs011F.get(i)));
                        }
                        if (tlvs011F.size() >= 1 && boolListener != null) {
                            byte[] flag = tlvs011F.get(0);
                            Objects.requireNonNull(flag);
                            boolListener.onResult(ByteUtils.bytesToInt(flag) == 1);
                        }
                        break;
                    }
                    // Result 1 reports the decoded status. Results 2 and 3 both report the fixed
                    // value 6, and other results are ignored.
                    case 32: {
                        if (status != 2) break;
                        byte result = raw[9];
                        if (result != 1) {
                            if (result != 2 && result != 3) break;
                            if (bookStatusListener == null) break;
                            bookStatusListener.onResult(6);
                            break;
                        }
                        int bookStatus = ByteUtils.bytesToInt(ByteUtils.copyOfRange(content, 3,
                                ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]})));
                        ProtocolLog.logInfo("" + bookStatus);
                        if (bookStatusListener == null) break;
                        bookStatusListener.onResult(bookStatus);
                        break;
                    }
                    case 50: {
                        if (status != 2 || raw[9] != 1) break;
                        ProtocolLog.logInfo("" + ByteUtils.bytesToInt(ByteUtils.copyOfRange(content, 3,
                                ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]}))));
                        break;
                    }
                }
                break;
            case 2: //  ── File transfer ──────────────────────────────
                switch (subCmd) {
                    // Confirms that the transfer started. The counter is zeroed here, so the first
                    // framed packet sent after this carries sequence 1.
                    case 1: {
                        if (status != 2 || raw[9] != 1) break;
                        ByteUtils.copyOfRange(content, 3, ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]}));
                        ProtocolLog.logInfo("\u4e0b\u8f7d\u6587\u4ef6\u8d77\u59cb");
                        fileProgress = 0;
                        if (fileTransferListener == null) break;
                        fileTransferListener.onStart();
                        break;
                    }
                    // Result 1 means the transfer finished, and any other result asks the listener
                    // to retry. The sequence counter is zeroed in both cases.
                    case 2: {
                        if (status != 2) break;
                        byte result = raw[9];
                        ProtocolLog.logInfo("\u4e0b\u8f7d\u6587\u4ef6\u7ed3\u675f: " + (int) result);
                        fileProgress = 0;
                        if (result != 1) {
                            if (fileTransferListener == null) break;
                            fileTransferListener.onRetry();
                            break;
                        }
                        if (fileTransferListener == null) break;
                        fileTransferListener.onFinish();
                        break;
                    }
                    // On success the listener gets fileProgress, the sequence of the last frame
                    // sent, as the step the device acknowledged. On failure the log shows the
                    // first value byte raw[12], or -1 when the value is empty. The counter is then
                    // zeroed and onRetry is called, so the transfer restarts from sequence 1.
                    case 3: {
                        if (status != 2) break;
                        byte result = raw[9];
                        int valueLen = ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]});
                        ProtocolLog.logInfo("\u4e0b\u8f7d\u6587\u4ef6\u4f20\u8f93\uff0c\u72b6\u6001: " + (int) result);
                        ProtocolLog.logInfo("\u4e0b\u8f7d\u6587\u4ef6\u4f20\u8f93\uff0c\u8fdb\u5ea6: " + fileProgress);
                        if (result != 1) {
                            ProtocolLog.logInfo("\u4e0b\u8f7d\u6587\u4ef6\u4f20\u8f93\uff0c\u5931\u8d25: "
                                    + (valueLen > 0 ? (int) raw[12] : -1));
                            fileProgress = 0;
                            if (fileTransferListener == null) break;
                            fileTransferListener.onRetry();
                            break;
                        }
                        if (fileTransferListener == null) break;
                        fileTransferListener.onOrder(fileProgress);
                        break;
                    }
                    // Status 1: the device announces a file it is about to send. Key 0 is a type
                    // code (6, 7 or 8 are logged) and key 1 is a size in bytes. The ping to the
                    // BLE manager answers the announcement, and chunks then follow as 2/6 frames.
                    case 4: {
                        if (status != 1 || raw[9] != 1) break;
                        Map<Integer, byte[]> tlvs = new LinkedHashMap<>();
                        decodeTlv(content, contentLen, tlvs, 0);
                        for (int i = 0; i < tlvs.size(); i++) {
                            ProtocolLog.logInfo("\u4e0a\u4f20\u6587\u4ef6\u5c5e\u6027 [" + i + "]: "
                                    + ByteUtils.toHexString(tlvs.get(i)));
                        }
                        if (tlvs.size() < 2) break;
                        int fileFlag = ByteUtils.bytesToInt(tlvs.get(0));
                        switch (fileFlag) {
                            case 6:
                                ProtocolLog.logInfo("\u6587\u4ef6\u7c7b\u578b\uff1a\u8bcd\u4e66\u6587\u4ef6");
                                break;
                            case 7:
                                ProtocolLog.logInfo("\u6587\u4ef6\u7c7b\u578b\uff1a\u8bcd\u4e66\u72b6\u6001\u6587\u4ef6");
                                break;
                            case 8:
                                ProtocolLog.logInfo("\u6587\u4ef6\u7c7b\u578b\uff1a\u8bcd\u4e66\u5b66\u4e60\u8bb0\u5f55\u6587\u4ef6");
                                break;
                        }
                        ProtocolLog.logInfo("" + ByteUtils.bytesToInt(tlvs.get(1)) + " byte");
                        LanlavoBleManager.getInstance().ping();
                        break;
                    }
                    // Ends an upload from the device. The BLE manager receives a clone of the
                    // collected bytes, and the buffer is reset to null for the next file.
                    case 5: {
                        if (status != 1) break;
                        ProtocolLog.logInfo("\u4e0a\u4f20\u6587\u4ef6\u7ed3\u675f\uff1a \uff0c\u63a5\u53d7\u5230\u6570\u636e");
                        LanlavoBleManager.getInstance().onUploadEnd((byte[]) pendingFileBytes.clone());
                        pendingFileBytes = null;
                        break;
                    }
                    // Each chunk starts with a 2-byte index and a 2-byte size, and size bytes of
                    // file data follow from content[4]. The data is appended to pendingFileBytes,
                    // and requestStatus(index) tells the BLE manager which chunk arrived.
                    case 6: {
                        if (status != 1) break;
                        int index = ByteUtils.bytesToInt(new byte[]{content[0], content[1]});
                        int size = ByteUtils.bytesToInt(new byte[]{content[2], content[3]});
                        byte[] fileBytes = ByteUtils.copyOfRange(content, 4, size);
                        ProtocolLog.logInfo("\u4e0a\u4f20\u6587\u4ef6\u4f20\u8f93: index --> " + index);
                        ProtocolLog.logInfo("\u4e0a\u4f20\u6587\u4ef6\u4f20\u8f93: dataLen --> " + size);
                        ProtocolLog.logInfo("\u4e0a\u4f20\u6587\u4ef6\u4f20\u8f93: fileBytes --> " + ByteUtils.toHexString(fileBytes));
                        pendingFileBytes = ByteUtils.concat(pendingFileBytes, fileBytes);
                        LanlavoBleManager.getInstance().requestStatus(index);
                        break;
                    }
                    // Result 2 reports false. Result 1 decodes an inner TLV list and reports true
                    // only when there are at least two records and key 0's first byte is 0; every
                    // other case reports false.
                    case 7: {
                        if (status != 2) break;
                        byte flag2 = raw[9];
                        if (flag2 != 1) {
                            if (flag2 != 2) {
                                break;
                            }
                            LanlavoBleManager.getInstance().onFlagChanged(false);
                            break;
                        }
                        byte[] d02_7_1 = ByteUtils.copyOfRange(content, 1, contentLen - 1);
                        int len = ByteUtils.bytesToInt(new byte[]{d02_7_1[0], d02_7_1[1]});
                        byte[] innerList = ByteUtils.copyOfRange(d02_7_1, 2, len);
                        Map<Integer, byte[]> tlvs = new LinkedHashMap<>();
                        decodeTlv(innerList, len, tlvs, 0);
                        if (tlvs.size() >= 2) {
                            byte[] first = tlvs.get(0);
                            if (first != null) {
                                LanlavoBleManager.getInstance().onFlagChanged(first[0] == 0);
                                break;
                            }
                        }
                        LanlavoBleManager.getInstance().onFlagChanged(false);
                        break;
                    }
                }
                break;
            case 3: //  ── WiFi config ────────────────────────────────
                switch (subCmd) {
                    // The value is text that the BLE manager parses as a JSON list of networks.
                    case 1: {
                        if (status != 2 || raw[9] != 1) break;
                        byte[] d03_1 = ByteUtils.copyOfRange(content, 3, ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]}));
                        ProtocolLog.logInfo("" + ByteUtils.toHexString(d03_1));
                        String jsonStr = ByteUtils.bytesToString(d03_1);
                        ProtocolLog.logInfo("" + jsonStr);
                        LanlavoBleManager.getInstance().parseWifiList(jsonStr);
                        break;
                    }
                    // Result 1 maps the first value byte to a status text: 1 is success, 2 a
                    // failure, 3 a password failure, and other bytes send nothing. Result 2 always
                    // reports "error" and result 3 "invalid", both with that same byte.
                    case 2: {
                        if (status != 2) break;
                        byte beaconFlag = raw[9];
                        byte[] d02_1 = ByteUtils.copyOfRange(content, 3, ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]}));
                        if (beaconFlag != 1) {
                            if (beaconFlag != 2) {
                                if (beaconFlag != 3) break;
                                LanlavoBleManager.getInstance().onStatusText(d02_1[0], "invalid");
                                break;
                            }
                            LanlavoBleManager.getInstance().onStatusText(d02_1[0], "error");
                            break;
                        }
                        ProtocolLog.logInfo("" + ByteUtils.toHexString(d02_1));
                        switch (d02_1[0]) {
                            case 1:
                                LanlavoBleManager.getInstance().onStatusText(d02_1[0], "Configure success");
                                break;
                            case 2:
                                LanlavoBleManager.getInstance().onStatusText(d02_1[0], "Configure failed");
                                break;
                            case 3:
                                LanlavoBleManager.getInstance().onStatusText(d02_1[0], "Configure failed - password error");
                                break;
                        }
                        break;
                    }
                    // The value is copied before the result is checked, but it is used only for
                    // result 1, which passes its first byte to onDisconnectCommand.
                    case 4: {
                        if (status != 2) break;
                        byte d03_byte = raw[9];
                        byte[] d03_4_1 = ByteUtils.copyOfRange(content, 3, ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]}));
                        if (d03_byte != 1) break;
                        ProtocolLog.logInfo("" + ByteUtils.toHexString(d03_4_1));
                        LanlavoBleManager.getInstance().onDisconnectCommand(d03_4_1[0]);
                        break;
                    }
                    // A status 1 event from the device with no content read.
                    case 6:
                        if (status != 1) break;
                        LanlavoBleManager.getInstance().onAlreadyConnected();
                        break;
                    // A code of 0 or 2 at key 0 continues to the text at key 1, and any other code
                    // is logged as a failure. A reply with only the code record is also logged as
                    // a failure, and an empty list logs that no data came.
                    case 9: {
                        if (status != 2) break;
                        byte[] d0309 = ByteUtils.copyOfRange(content, 1, contentLen - 1);
                        int len0309 = ByteUtils.bytesToInt(new byte[]{d0309[0], d0309[1]});
                        byte[] tlv0309 = ByteUtils.copyOfRange(d0309, 2, len0309);
                        Map<Integer, byte[]> tlvs0309 = new LinkedHashMap<>();
                        decodeTlv(tlv0309, len0309, tlvs0309, 0);
                        for (int i = 0; i < tlvs0309.size(); i++) {
                            ProtocolLog.logInfo("" + i + "]: " + ByteUtils.toHexString(tlvs0309.get(i)));
                        }
                        if (tlvs0309.size() > 0) {
                            byte[] code = tlvs0309.get(0);
                            Objects.requireNonNull(code);
                            if (ByteUtils.bytesToInt(code) != 0) {
                                byte[] codeAgain = tlvs0309.get(0);
                                Objects.requireNonNull(codeAgain);
                                if (ByteUtils.bytesToInt(codeAgain) != 2) {
                                    ProtocolLog.logInfo("\u6253\u5f00wifi \u6253\u5f00\u5931\u8d25");
                                    break;
                                }
                            }
                            if (tlvs0309.size() >= 2) {
                                byte[] text = tlvs0309.get(1);
                                Objects.requireNonNull(text);
                                ByteUtils.bytesToString(text);
                                break;
                            }
                            ProtocolLog.logInfo("\u6253\u5f00wifi \u6253\u5f00\u5931\u8d25");
                            break;
                        }
                        ProtocolLog.logInfo("\u6253\u5f00wifi \u6570\u636e\u4e3a\u7a7a");
                        break;
                    }
                    case 10: {
                        ProtocolLog.logInfo("");
                        if (status == 2) {
                            byte result = raw[9];
                        }
                        break;
                    }
                    // A device event. The BLE manager wakes first, and then the Wi-Fi connection
                    // manager handles the timeout, in that order.
                    case 12:
                        if (status != 1) break;
                        LanlavoBleManager.getInstance().sendWakeup();
                        WifiConnectManager.getInstance().onTcpTimeout();
                        break;
                }
                break;
            case 4: //  ── Bluetooth config ────────────────────────────
                switch (subCmd) {
                    // Result 1 reports 0 to the BLE manager, and results 2 and 3 both report 1.
                    // Any other result sends nothing.
                    case 14: {
                        if (status != 2) break;
                        byte btFlag = raw[9];
                        byte[] d04_14_1 = ByteUtils.copyOfRange(content, 3, ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]}));
                        if (btFlag != 1) {
                            if (btFlag != 2 && btFlag != 3) break;
                            LanlavoBleManager.getInstance().onBluetoothConfigResult((byte) 1);
                            break;
                        }
                        ProtocolLog.logInfo("" + ByteUtils.toHexString(d04_14_1));
                        LanlavoBleManager.getInstance().onBluetoothConfigResult((byte) 0);
                        break;
                    }
                    // A device event that makes the device manager disconnect. No content is read.
                    case 15:
                        if (status != 1) break;
                        ProtocolLog.logInfo("\u4e0a\u62a5\u84dd\u7259\u65ad\u5f00");
                        DeviceManager.getInstance().disconnect();
                        break;
                }
                break;
            case 5:  //  ── Settings ───────────────────────────────────
                switch (subCmd) {
                    case 1: {
                        if (status != 2 || raw[9] != 1) break;
                        String strVal = ByteUtils.bytesToString(ByteUtils.copyOfRange(content, 3,
                                ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]})));
                        ProtocolLog.logInfo("" + strVal);
                        if (stringNotifier == null) break;
                        stringNotifier.onResult(strVal);
                        break;
                    }
                    // Example: decoded keys 0 to 3 holding 3, 0, 5, 0 lose keys 3 and 1, giving
                    // [3, 5]. Key 0 is kept even when zero because the loop stops before it. The
                    // remaining values keep their insertion order.
                    case 2: {
                        if (status != 2) break;
                        byte[] d0502 = ByteUtils.copyOfRange(content, 1, contentLen - 1);
                        int len0502 = ByteUtils.bytesToInt(new byte[]{d0502[0], d0502[1]});
                        byte[] tlv0502 = ByteUtils.copyOfRange(d0502, 2, len0502);
                        Map<Integer, byte[]> tlvs0502 = new LinkedHashMap<>();
                        decodeTlv(tlv0502, len0502, tlvs0502, 0);
                        for (int i = tlvs0502.size() - 1; i > 0; i--) {
                            if (ByteUtils.bytesToInt(tlvs0502.get(Integer.valueOf(i))) == 0) {
                                tlvs0502.remove(Integer.valueOf(i));
                            }
                        }
                        List<byte[]> fields0502 = new ArrayList<>(tlvs0502.values());
                        int[] values = new int[fields0502.size()];
                        for (int i = 0; i < fields0502.size(); i++) {
                            values[i] = ByteUtils.bytesToInt(fields0502.get(i));
                        }
                        ProtocolLog.logInfo("" + Arrays.toString(values));
                        if (intArrayNotifier == null) break;
                        intArrayNotifier.onArray(values);
                        break;
                    }
                    case 4: {
                        if (status != 2 || raw[9] != 1) break;
                        int count = ByteUtils.bytesToInt(ByteUtils.copyOfRange(content, 3,
                                ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]})));
                        ProtocolLog.logInfo("" + count);
                        if (countNotifier == null) break;
                        countNotifier.onMode(count);
                        break;
                    }
                    case 5: {
                        if (status != 2 || raw[9] != 1) break;
                        int intVal = ByteUtils.bytesToInt(ByteUtils.copyOfRange(content, 3,
                                ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]})));
                        ProtocolLog.logInfo("" + intVal);
                        if (intNotifier == null) break;
                        intNotifier.onLevel(intVal);
                        break;
                    }
                    // Unlike most value reads, the result byte is not checked. True goes out only
                    // when a value byte exists and the first one is 0, so an empty value reports
                    // false.
                    case 13: {
                        if (status != 2) break;
                        byte[] d0513 = ByteUtils.copyOfRange(content, 3,
                                ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]}));
                        notifyBoolean(d0513 != null && d0513.length > 0 && ByteUtils.toUnsignedInt(d0513[0]) == 0);
                        break;
                    }
                    case 25: {
                        if (status != 2 || raw[9] != 1) break;
                        ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]});
                        ProtocolLog.logInfo("\u63a7\u5236\u6253\u5370\u4efb\u52a1\u5f00\u542f: " + ByteUtils.toHexString(content));
                        ProtocolLog.logInfo("\u63a7\u5236\u6253\u5370\u4efb\u52a1\u5f00\u542f: " + ByteUtils.bytesToInt(content));
                        break;
                    }
                    case 40: {
                        if (status != 2 || raw[9] != 1) break;
                        byte[] d0528 = ByteUtils.copyOfRange(content, 3,
                                ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]}));
                        ProtocolLog.logInfo("" + ByteUtils.toHexString(d0528));
                        String strVal = ByteUtils.bytesToString(d0528);
                        ProtocolLog.logInfo("" + strVal);
                        if (stringResultNotifier == null) break;
                        stringResultNotifier.onString(strVal);
                        break;
                    }
                    // Key 0 is a type and key 1 a value. The value is stored as is, and then
                    // divided by 1000 in integer arithmetic for scheduling: 30000 becomes 30 and
                    // 1500 becomes 1.
                    case 43: {
                        if (status != 1) break;
                        Map<Integer, byte[]> tlvs = new LinkedHashMap<>();
                        decodeTlv(content, contentLen, tlvs, 0);
                        for (int i = 0; i < tlvs.size(); i++) {
                            ProtocolLog.logInfo("" + i + "]: " + ByteUtils.toHexString(tlvs.get(i)));
                        }
                        if (tlvs.size() >= 2) {
                            byte[] typeBytes = tlvs.get(0);
                            Objects.requireNonNull(typeBytes);
                            int modelType = ByteUtils.bytesToInt(typeBytes);
                            byte[] valueBytes = tlvs.get(1);
                            Objects.requireNonNull(valueBytes);
                            int modelValue = ByteUtils.bytesToInt(valueBytes);
                            BluetoothPrinter.getInstance().setLevel(modelType, modelValue);
                            BluetoothPrinter.getInstance().scheduleSuspend(modelType, modelValue / 1000);
                        }
                        break;
                    }
                    // Each decoded key from 0 to 2 sets the flag at that index to true when its
                    // value is above 0. Keys outside that range are skipped. Example: {0: 1, 1: 0,
                    // 2: 4} gives [true, false, true], and a missing key leaves its flag false.
                    case 15: {
                        if (status != 1) break;
                        Map<Integer, byte[]> d050F = new LinkedHashMap<>();
                        decodeTlv(content, contentLen, d050F, 0);
                        boolean[] statusFlags = new boolean[3];
                        for (Map.Entry<Integer, byte[]> entry : d050F.entrySet()) {
                            int flagIndex = entry.getKey().intValue();
                            if (flagIndex < 0 || flagIndex >= statusFlags.length) continue;
                            statusFlags[flagIndex] =
                                    ByteUtils.bytesToInt(entry.getValue()) > 0;
                        }
                        ProtocolLog.logInfo("\u8bbe\u5907\u4e0a\u62a5\u4e8b\u4ef6\uff08\u72b6\u6001\uff09: "
                                + Arrays.toString(statusFlags));
                        BluetoothPrinter.getInstance().handleDeviceStatus(statusFlags);
                        break;
                    }
                    case 16: {
                        if (status != 2 || raw[9] != 1) break;
                        ProtocolLog.logInfo("" + ByteUtils.toUnsignedInt(ByteUtils.copyOfRange(content, 3,
                                ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]}))[0]));
                        break;
                    }
                    case 17: {
                        if (status != 2 || raw[9] != 1) break;
                        ProtocolLog.logInfo("\u8bbe\u7f6e\u6253\u5370\u6d53\u5ea6\u6210\u529f");
                        if (densityNotifier == null) break;
                        densityNotifier.onValue(1);
                        break;
                    }
                    case 18: {
                        if (status != 2 || raw[9] != 1) break;
                        ProtocolLog.logInfo("" + ByteUtils.bytesToInt(ByteUtils.copyOfRange(content, 3,
                                ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]}))));
                        break;
                    }
                    // Status 1: the device reports this event itself, and its content is parsed as
                    // TLV directly. The flag is true when key 0 equals 1, and the uid hex stays
                    // empty without a key 1. The printer singleton receives both values and then
                    // queryVersion with the same uid text.
                    case 46: {
                        if (status != 1) break;
                        Map<Integer, byte[]> tlvs52e = new LinkedHashMap<>();
                        decodeTlv(content, contentLen, tlvs52e, 0);
                        for (int i = 0; i < tlvs52e.size(); i++) {
                            ProtocolLog.logInfo("\u662f\u5426\u8bfb\u5230uid+\u8bfb\u5230\u7684uid\u503c ["
                                    + i + "]: " + ByteUtils.toHexString(tlvs52e.get(i)));
                        }
                        String uidHex52e = "";
                        if (tlvs52e.size() < 1) break;
                        byte[] flag52e = tlvs52e.get(0);
                        Objects.requireNonNull(flag52e);
                        boolean readUid52e = ByteUtils.bytesToInt(flag52e) == 1;
                        if (tlvs52e.size() >= 2) {
                            byte[] uid52e = tlvs52e.get(1);
                            Objects.requireNonNull(uid52e);
                            uidHex52e = ByteUtils.toHexString(uid52e);
                        }
                        BluetoothPrinter.getInstance().applyPaperSecret(readUid52e, uidHex52e);
                        BluetoothPrinter.getInstance().queryVersion(uidHex52e);
                        break;
                    }
                    // Handles the same values as 5/46, but as an answer with status 2. The TLV
                    // list therefore sits behind a result byte and an inner length and is
                    // unwrapped first.
                    case 47: {
                        if (status != 2) break;
                        byte[] d_52f = ByteUtils.copyOfRange(content, 1, contentLen - 1);
                        int len52f = ByteUtils.bytesToInt(new byte[]{d_52f[0], d_52f[1]});
                        byte[] tlvData52f = ByteUtils.copyOfRange(d_52f, 2, len52f);
                        Map<Integer, byte[]> tlvs52f = new LinkedHashMap<>();
                        decodeTlv(tlvData52f, len52f, tlvs52f, 0);
                        for (int i = 0; i < tlvs52f.size(); i++) {
                            ProtocolLog.logInfo("\u662f\u5426\u8bfb\u5230uid+\u8bfb\u5230\u7684uid\u503c ["
                                    + i + "]: " + ByteUtils.toHexString(tlvs52f.get(i)));
                        }
                        String uidHex52f = "";
                        if (tlvs52f.size() < 1) break;
                        byte[] flag52f = tlvs52f.get(0);
                        Objects.requireNonNull(flag52f);
                        boolean readUid52f = ByteUtils.bytesToInt(flag52f) == 1;
                        if (tlvs52f.size() >= 2) {
                            byte[] uid52f = tlvs52f.get(1);
                            Objects.requireNonNull(uid52f);
                            uidHex52f = ByteUtils.toHexString(uid52f);
                        }
                        BluetoothPrinter.getInstance().applyPaperSecret(readUid52f, uidHex52f);
                        BluetoothPrinter.getInstance().queryVersion(uidHex52f);
                        break;
                    }
                    // Needs three records: key 0 a flag, key 1 a uid sent on as hex, key 2 tag
                    // text. A flag of 1 calls onResult, and any other flag goes to onError.
                    case 48: {
                        if (status != 2) break;
                        byte[] d0530 = ByteUtils.copyOfRange(content, 1, contentLen - 1);
                        int len530 = ByteUtils.bytesToInt(new byte[]{d0530[0], d0530[1]});
                        byte[] tlvData530 = ByteUtils.copyOfRange(d0530, 2, len530);
                        Map<Integer, byte[]> tlvs530 = new LinkedHashMap<>();
                        decodeTlv(tlvData530, len530, tlvs530, 0);
                        ProtocolLog.logInfo("\u662f\u5426\u8bfb\u53d6\u5230\u6807\u7b7e\u4fe1\u606f+uid+tagSN size:"
                                + tlvs530.size());
                        for (int i = 0; i < tlvs530.size(); i++) {
                            ProtocolLog.logInfo("\u662f\u5426\u8bfb\u53d6\u5230\u6807\u7b7e\u4fe1\u606f+uid+tagSN ["
                                    + i + "]: " + ByteUtils.toHexString(tlvs530.get(i)));
                        }
                        if (tlvs530.size() < 3) break;
                        byte[] flagBytes530 = tlvs530.get(0);
                        Objects.requireNonNull(flagBytes530);
                        int flag530 = ByteUtils.bytesToInt(flagBytes530);
                        byte[] uid530 = tlvs530.get(1);
                        Objects.requireNonNull(uid530);
                        String uidStr530 = ByteUtils.toHexString(uid530);
                        byte[] tag530 = tlvs530.get(2);
                        Objects.requireNonNull(tag530);
                        String tagStr530 = ByteUtils.bytesToString(tag530);
                        if (stringPairNotifier == null) break;
                        if (flag530 == 1) {
                            stringPairNotifier.onResult(uidStr530, tagStr530);
                            break;
                        }
                        stringPairNotifier.onError(flag530);
                        break;
                    }
                    // A zero-length value signals the end through onFinish. Otherwise the value is
                    // read as a long for onTick.
                    case 50: {
                        if (status != 2 || raw[9] != 1) break;
                        int len32 = ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]});
                        if (len32 == 0) {
                            if (longTimeListener == null) break;
                            longTimeListener.onFinish();
                            break;
                        }
                        long delayVal = ByteUtils.bytesToLong(ByteUtils.copyOfRange(content, 3, len32));
                        if (longTimeListener == null) break;
                        longTimeListener.onTick(delayVal);
                        break;
                    }
                    // A device event whose whole content is read as one integer and divided by
                    // 1000 in integer arithmetic: 2500 becomes 2.
                    case 51: {
                        if (status != 1) break;
                        int d051_33 = ByteUtils.bytesToInt(content) / 1000;
                        ProtocolLog.logInfo("" + d051_33 + "mm");
                        BluetoothPrinter.getInstance().setMileage(d051_33);
                        break;
                    }
                    case 52: {
                        if (status != 2 || raw[9] != 1) break;
                        byte[] d052 = ByteUtils.copyOfRange(content, 1, contentLen - 1);
                        int len52 = ByteUtils.bytesToInt(new byte[]{d052[0], d052[1]});
                        byte[] tlvData52 = ByteUtils.copyOfRange(d052, 2, len52);
                        Map<Integer, byte[]> tlvs52 = new LinkedHashMap<>();
                        decodeTlv(tlvData52, len52, tlvs52, 0);
                        if (tlvs52.size() > 0 && tlvs52.get(0) != null
                                && ByteUtils.bytesToInt(tlvs52.get(0)) == 1 && tlvs52.size() > 1
                                && tlvs52.get(1) != null) {
                            ByteUtils.bytesToLong(tlvs52.get(1));
                        }
                        break;
                    }
                    // A device event whose whole content is read as one integer and stored as the
                    // paper width on the printer singleton.
                    case 54: {
                        if (status != 1) break;
                        ProtocolLog.logInfo("" + ByteUtils.toHexString(content));
                        int paperWidth = ByteUtils.bytesToInt(content);
                        ProtocolLog.logInfo("" + paperWidth);
                        BluetoothPrinter.getInstance().setTpPaperWidth(paperWidth);
                        break;
                    }
                    case 55: {
                        if (status != 2) break;
                        Map<Integer, byte[]> tlvs55 = new LinkedHashMap<>();
                        decodeTlv(content, contentLen, tlvs55, 0);
                        for (int i = 0; i < tlvs55.size(); i++) {
                            ProtocolLog.logInfo("\u6807\u7b7e\u5b9a\u4f4d\u5149\u8026\u6709\u7eb8\u906e\u6321\u65f6\u7684\u7535\u538b ["
                                    + i + "]: " + ByteUtils.toHexString(tlvs55.get(i)));
                        }
                        if (tlvs55.size() < 1) break;
                        byte[] voltage55 = tlvs55.get(0);
                        Objects.requireNonNull(voltage55);
                        ByteUtils.bytesToInt(voltage55);
                        break;
                    }
                    case 56: {
                        if (status != 2) break;
                        Map<Integer, byte[]> tlvs56 = new LinkedHashMap<>();
                        decodeTlv(content, contentLen, tlvs56, 0);
                        for (int i = 0; i < tlvs56.size(); i++) {
                            ProtocolLog.logInfo("\u6807\u7b7e\u5b9a\u4f4d\u5149\u8026\u6709\u900f\u660e\u7eb8\u906e\u6321\u65f6\u7684\u7535\u538b ["
                                    + i + "]: " + ByteUtils.toHexString(tlvs56.get(i)));
                        }
                        if (tlvs56.size() < 1) break;
                        byte[] voltage56 = tlvs56.get(0);
                        Objects.requireNonNull(voltage56);
                        ByteUtils.bytesToInt(voltage56);
                        break;
                    }
                    case 57:
                    case 59:
                        if (status != 2) break;
                        ProtocolLog.logInfo("" + ByteUtils.toHexString(content));
                        break;
                    case 58:
                    case 60: {
                        if (status != 2) break;
                        Map<Integer, byte[]> tlvs = new LinkedHashMap<>();
                        decodeTlv(content, contentLen, tlvs, 0);
                        for (int i = 0; i < tlvs.size(); i++) {
                            ProtocolLog.logInfo("" + i + "]: " + ByteUtils.toHexString(tlvs.get(i)));
                        }
                        break;
                    }
                }
                break;
            case 6: // ── Time settings ─────────────────────────────────
                switch (subCmd) {
                    // The value bytes go to the printer singleton and to the BLE manager, both in
                    // their raw form.
                    case 2: {
                        if (status != 2 || raw[9] != 1) break;
                        byte[] d0602 = ByteUtils.copyOfRange(content, 3,
                                ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]}));
                        ProtocolLog.logInfo("" + ByteUtils.toHexString(d0602));
                        BluetoothPrinter.getInstance().logClockQuery(d0602);
                        LanlavoBleManager.getInstance().logHex(d0602);
                        break;
                    }
                    // Decodes the value after the 3-byte record header and passes it to
                    // timeFormatListener.
                    case 4: {
                        if (status != 2 || raw[9] != 1) break;
                        int fmt = ByteUtils.bytesToInt(ByteUtils.copyOfRange(content, 3,
                                ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]})));
                        ProtocolLog.logInfo("\u67e5\u8be2\u65f6\u949f\u663e\u793a\u683c\u5f0f: " + fmt);
                        if (timeFormatListener == null) break;
                        timeFormatListener.onCode(fmt);
                        break;
                    }
                    case 5: {
                        if (status != 2 || raw[9] != 1) break;
                        int fmtSet = ByteUtils.bytesToInt(ByteUtils.copyOfRange(content, 3,
                                ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]})));
                        ProtocolLog.logInfo("\u8bbe\u7f6e\u65f6\u949f\u663e\u793a\u683c\u5f0f\u6210\u529f: " + fmtSet);
                        if (timeFormatSetListener == null) break;
                        timeFormatSetListener.onChannel(fmtSet);
                        break;
                    }
                    case 6: {
                        if (status != 2 || raw[9] != 1) break;
                        byte[] d0606 = ByteUtils.copyOfRange(content, 3,
                                ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]}));
                        ProtocolLog.logInfo("\u67e5\u8be2\u65f6\u949f\u7184\u5c4f\u65f6\u95f4: " + ByteUtils.toHexString(d0606));
                        int sleepMin = ByteUtils.bytesToInt(d0606);
                        ProtocolLog.logInfo("\u67e5\u8be2\u65f6\u949f\u7184\u5c4f\u65f6\u95f4: " + sleepMin);
                        if (screenOffTimeListener == null) break;
                        screenOffTimeListener.onStatus(sleepMin);
                        break;
                    }
                    // Result 2 reports -1. Result 1 reports the content read as an integer, and
                    // other results are ignored.
                    case 7: {
                        if (status != 2) break;
                        byte result = raw[9];
                        if (result != 1) {
                            if (result != 2) break;
                            if (screenOffSetListener == null) break;
                            screenOffSetListener.onIndex(-1);
                            break;
                        }
                        ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]});
                        ProtocolLog.logInfo("\u8bbe\u7f6e\u65f6\u949f\u7184\u5c4f\u65f6\u95f4: " + ByteUtils.toHexString(content));
                        int d0607val = ByteUtils.bytesToInt(content);
                        ProtocolLog.logInfo("\u8bbe\u7f6e\u65f6\u949f\u7184\u5c4f\u65f6\u95f4: " + d0607val);
                        if (screenOffSetListener == null) break;
                        screenOffSetListener.onIndex(d0607val);
                        break;
                    }
                    // Like 6/7: result 2 reports -1, and result 1 reports the content as an
                    // integer to screenOffQueryListener.
                    case 8: {
                        if (status != 2) break;
                        byte result = raw[9];
                        if (result != 1) {
                            if (result != 2) break;
                            if (screenOffQueryListener == null) break;
                            screenOffQueryListener.onResult(-1);
                            break;
                        }
                        ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]});
                        ProtocolLog.logInfo("" + ByteUtils.toHexString(content));
                        int d0608val = ByteUtils.bytesToInt(content);
                        ProtocolLog.logInfo("" + d0608val);
                        if (screenOffQueryListener == null) break;
                        screenOffQueryListener.onResult(d0608val);
                        break;
                    }
                    // Like 6/7: result 2 reports -1, and result 1 reports the content as an
                    // integer to powerOffListener.
                    case 9: {
                        if (status != 2) break;
                        byte result = raw[9];
                        if (result != 1) {
                            if (result != 2) break;
                            if (powerOffListener == null) break;
                            powerOffListener.onReply(-1);
                            break;
                        }
                        ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]});
                        ProtocolLog.logInfo("" + ByteUtils.toHexString(content));
                        int d0609val = ByteUtils.bytesToInt(content);
                        ProtocolLog.logInfo("" + d0609val);
                        if (powerOffListener == null) break;
                        powerOffListener.onReply(d0609val);
                        break;
                    }
                    case 10: {
                        if (status != 2 || raw[9] != 1) break;
                        byte[] d060A = ByteUtils.copyOfRange(content, 1, contentLen - 1);
                        int len60A = ByteUtils.bytesToInt(new byte[]{d060A[0], d060A[1]});
                        byte[] list60A = ByteUtils.copyOfRange(d060A, 2, len60A);
                        List tasks = new ArrayList();
                        // The list is split into fixed 64-byte task records, and each is decoded
                        // separately. Example: an inner length of 200 gives 3 tasks, and the last
                        // 8 bytes are never read.
                        for (int i = 0; i < len60A / 64; i++) {
                            byte[] task = ByteUtils.copyOfRange(list60A, i * 64, 64);
                            ProtocolLog.logInfo("" + ByteUtils.toHexString(task));
                            Map<Integer, byte[]> taskTlvs = new LinkedHashMap<>();
                            decodeTlv(task, task.length, taskTlvs, 0);
                            tasks.add(taskTlvs);
                            for (Map.Entry<Integer, byte[]> next : taskTlvs.entrySet()) {
                                ProtocolLog.logInfo("" + i + "]: key: "
                                        + next.getKey().intValue() + ", value: " + ByteUtils.toHexString(next.getValue()));
                            }
                        }
                        if (taskListListener == null) break;
                        taskListListener.onPackets(tasks);
                        break;
                    }
                    case 11: {
                        if (status != 2 || raw[9] != 1) break;
                        int intVal = ByteUtils.bytesToInt(ByteUtils.copyOfRange(content, 3,
                                ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]})));
                        ProtocolLog.logInfo("\u67e5\u8be2\u5173\u673a\u95f9\u949f\u5f00\u5173: " + intVal);
                        if (buzzerSwitchListener == null) break;
                        buzzerSwitchListener.onValue(intVal);
                        break;
                    }
                    // The first two value bytes are read as signed Java bytes, so a byte above 127
                    // arrives as a negative number.
                    case 13: {
                        if (status != 2 || raw[9] != 1) break;
                        byte lenHigh = raw[10];
                        byte lenLow = raw[11];
                        int[] times = new int[2];
                        byte[] d060D = ByteUtils.copyOfRange(content, 3,
                                ByteUtils.bytesToInt(new byte[]{lenHigh, lenLow}));
                        ProtocolLog.logInfo("\u67e5\u8be2\u756a\u8304\u949f\u65f6\u95f4: " + ByteUtils.toHexString(d060D));
                        times[0] = d060D[0];
                        times[1] = d060D[1];
                        ProtocolLog.logInfo("\u67e5\u8be2\u756a\u8304\u949f\u65f6\u95f4: " + Arrays.toString(times));
                        if (pomodoroTimeListener == null) break;
                        pomodoroTimeListener.onResult(times);
                        break;
                    }
                    case 15: {
                        if (status != 2 || raw[9] != 1) break;
                        byte[] d060F = ByteUtils.copyOfRange(content, 3,
                                ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]}));
                        ProtocolLog.logInfo("\u67e5\u8be2\u6700\u8fd1\u7684\u756a\u8304\u949f\u5b8c\u6210\u4e2a\u6570: "
                                + ByteUtils.toHexString(d060F));
                        // Expects 40 value bytes: 8 rows of 5. Each byte is read unsigned, so 0xFF
                        // arrives as 255.
                        int[][] pomodoroData = new int[8][5];
                        for (int i = 0; i < pomodoroData.length; i++) {
                            byte[] row = ByteUtils.copyOfRange(d060F, i * 5, 5);
                            for (int j = 0; j < row.length; j++) {
                                pomodoroData[i][j] = ByteUtils.toUnsignedInt(row[j]);
                            }
                            ProtocolLog.logInfo("\u67e5\u8be2\u6700\u8fd1\u7684\u756a\u8304\u949f\u5b8c\u6210\u4e2a\u6570["
                                    + i + "]: " + Arrays.toString(pomodoroData[i]));
                        }
                        if (pomodoroCountListener == null) break;
                        pomodoroCountListener.accept(pomodoroData);
                        break;
                    }
                    case 16: {
                        if (status != 2 || raw[9] != 1) break;
                        ProtocolLog.logInfo("" + ByteUtils.toHexString(
                                ByteUtils.copyOfRange(content, 3, ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]}))));
                        byte[] d0610 = ByteUtils.copyOfRange(content, 1, contentLen - 1);
                        int len0610 = ByteUtils.bytesToInt(new byte[]{d0610[0], d0610[1]});
                        byte[] list0610 = ByteUtils.copyOfRange(d0610, 2, len0610);
                        // The list is split into 12-byte slots, and trailing bytes short of a full
                        // slot are not read. A slot holding three records of one value byte each
                        // (4 bytes per record) decodes to a row of 3 ints.
                        int recSlot = len0610 / 12;
                        int[][] recData = new int[recSlot][12];
                        for (int i = 0; i < recSlot; i++) {
                            byte[] slot = ByteUtils.copyOfRange(list0610, i * 12, 12);
                            ProtocolLog.logInfo("" + ByteUtils.toHexString(slot));
                            Map<Integer, byte[]> slotTlvs = new LinkedHashMap<>();
                            decodeTlv(slot, slot.length, slotTlvs, 0);
                            // The row is sized by the number of decoded records. A key at or above
                            // that count is skipped and leaves its place at 0.
                            int[] slotData = new int[slotTlvs.size()];
                            for (Map.Entry<Integer, byte[]> e : slotTlvs.entrySet()) {
                                int slotIndex = e.getKey().intValue();
                                if (slotIndex < 0 || slotIndex >= slotData.length) continue;
                                slotData[slotIndex] = ByteUtils.bytesToInt(e.getValue());
                            }
                            recData[i] = slotData;
                            ProtocolLog.logInfo("" + i + "]: " + Arrays.toString(slotData));
                        }
                        if (pomodoroRecordListener == null) break;
                        pomodoroRecordListener.onMatrix(recData);
                        break;
                    }
                    case 18: {
                        if (status != 2 || raw[9] != 1) break;
                        ProtocolLog.logInfo("" + ByteUtils.toHexString(
                                ByteUtils.copyOfRange(content, 3, ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]}))));
                        byte[] d0612 = ByteUtils.copyOfRange(content, 1, contentLen - 1);
                        int len0612 = ByteUtils.bytesToInt(new byte[]{d0612[0], d0612[1]});
                        byte[] list0612 = ByteUtils.copyOfRange(d0612, 2, len0612);
                        // Uses the same 12-byte slot layout as 6/16, but the rows go to
                        // timeRecordListener.
                        int chSlot = len0612 / 12;
                        int[][] chData = new int[chSlot][12];
                        for (int i = 0; i < chSlot; i++) {
                            byte[] slot = ByteUtils.copyOfRange(list0612, i * 12, 12);
                            ProtocolLog.logInfo("" + ByteUtils.toHexString(slot));
                            Map<Integer, byte[]> slotTlvs = new LinkedHashMap<>();
                            decodeTlv(slot, slot.length, slotTlvs, 0);
                            int[] slotData = new int[slotTlvs.size()];
                            for (Map.Entry<Integer, byte[]> e : slotTlvs.entrySet()) {
                                int slotIndex = e.getKey().intValue();
                                if (slotIndex < 0 || slotIndex >= slotData.length) continue;
                                slotData[slotIndex] = ByteUtils.bytesToInt(e.getValue());
                            }
                            chData[i] = slotData;
                            ProtocolLog.logInfo("" + i + "]: " + Arrays.toString(slotData));
                        }
                        if (timeRecordListener == null) break;
                        timeRecordListener.onMatrix(chData);
                        break;
                    }
                }
                break;
            case 7: //  ── Wordbook ───────────────────────────────────
                switch (subCmd) {
                    // Each record's value is split into a 1-byte flag, a 2-byte type from offset 1
                    // and a 4-byte id from offset 3. A record whose type is 255 and whose id has
                    // all four bytes at 0xFF is skipped.
                    case 1: {
                        if (status != 2) break;
                        if (raw[9] != 1) break;
                        byte[] d07_1 = ByteUtils.copyOfRange(content, 1, contentLen - 1);
                        int len7 = ByteUtils.bytesToInt(new byte[]{d07_1[0], d07_1[1]});
                        byte[] tlvData7 = ByteUtils.copyOfRange(d07_1, 2, len7);
                        Map<Integer, byte[]> tlvs7 = new LinkedHashMap<>();
                        decodeTlv(tlvData7, len7, tlvs7, 0);
                        List<WordbookNeedSync> wordbookList = new ArrayList<>();
                        for (int i = 0; i < tlvs7.size(); i++) {
                            byte[] day = tlvs7.get(i);
                            ProtocolLog.logInfo("" + i + "]: " + ByteUtils.toHexString(day));
                            if (day != null) {
                                byte[] d1 = ByteUtils.copyOfRange(day, 0, 1);
                                byte[] d2 = ByteUtils.copyOfRange(day, 1, 2);
                                byte[] d3_7 = ByteUtils.copyOfRange(day, 3, 4);
                                boolean bookOk7 = ByteUtils.bytesToInt(d1) > 0;
                                int bookType7 = ByteUtils.bytesToInt(d2);
                                long bookId7 = ByteUtils.bytesToLong(d3_7);
                                WordbookNeedSync bookItem = new WordbookNeedSync();
                                if (bookType7 != 255 || bookId7 != 4294967295L) {
                                    bookItem.setNeedSync(bookOk7);
                                    bookItem.setBookType(bookType7);
                                    bookItem.setBookId(bookId7);
                                    wordbookList.add(bookItem);
                                }
                            }
                        }
                        break;
                    }
                    // Result 2 reports false to the BLE manager. With result 1, a first value byte
                    // of 1 is only logged, and any other byte reports false.
                    case 2: {
                        if (status != 2) break;
                        byte result = raw[9];
                        if (result != 1) {
                            if (result != 2) break;
                            LanlavoBleManager.getInstance().onFlagChanged(false);
                            break;
                        }
                        byte[] d07_2 = ByteUtils.copyOfRange(content, 3,
                                ByteUtils.bytesToInt(new byte[]{raw[10], raw[11]}));
                        boolean wordbookExists = d07_2[0] == 1;
                        if (wordbookExists) {
                            ProtocolLog.logInfo("\u83b7\u53d6\u8bcd\u4e66\u540c\u6b65\u8bb0\u5f55: " + ByteUtils.toHexString(d07_2));
                            break;
                        }
                        LanlavoBleManager.getInstance().onFlagChanged(wordbookExists);
                        break;
                    }
                    // Result 1 reports true and result 2 reports false to the BLE manager. Other
                    // results are ignored.
                    case 3: {
                        if (status != 2) break;
                        byte result = raw[9];
                        if (result != 1) {
                            if (result != 2) break;
                            LanlavoBleManager.getInstance().onUploadModeChanged(false);
                            break;
                        }
                        ProtocolLog.logInfo("" + ByteUtils.toHexString(new byte[]{result}));
                        LanlavoBleManager.getInstance().onUploadModeChanged(true);
                        break;
                    }
                    case 4:
                    case 6:
                    case 8:
                    case 11:
                    case 51:
                        if (status != 2) break;
                        ProtocolLog.logInfo("" + (int) raw[9]);
                        break;
                    // Builds the list in key order from 0. A missing key adds null, so the list
                    // length always matches the record count.
                    case 5: {
                        if (status != 2) break;
                        byte[] d07_5 = ByteUtils.copyOfRange(content, 1, contentLen - 1);
                        int len7_5 = ByteUtils.bytesToInt(new byte[]{d07_5[0], d07_5[1]});
                        byte[] tlvData7_5 = ByteUtils.copyOfRange(d07_5, 2, len7_5);
                        Map<Integer, byte[]> tlvs7_5 = new LinkedHashMap<>();
                        decodeTlv(tlvData7_5, len7_5, tlvs7_5, 0);
                        List existList7_5 = new ArrayList();
                        for (int i = 0; i < tlvs7_5.size(); i++) {
                            ProtocolLog.logInfo("\u8bcd\u4e66\u5b66\u4e60\u6a21\u5f0f [" + i + "]: "
                                    + ByteUtils.toHexString(tlvs7_5.get(i)));
                            existList7_5.add(tlvs7_5.get(Integer.valueOf(i)));
                        }
                        LanlavoBleManager.getInstance().parseWordbookStatus(existList7_5);
                        break;
                    }
                    // Collects the decoded values in key order and passes them on, even when the
                    // list is empty.
                    case 7: {
                        if (status != 2) break;
                        byte[] d07_7 = ByteUtils.copyOfRange(content, 1, contentLen - 1);
                        int len7_7 = ByteUtils.bytesToInt(new byte[]{d07_7[0], d07_7[1]});
                        byte[] tlvData7_7 = ByteUtils.copyOfRange(d07_7, 2, len7_7);
                        Map<Integer, byte[]> tlvs7_7 = new LinkedHashMap<>();
                        decodeTlv(tlvData7_7, len7_7, tlvs7_7, 0);
                        List existList7_7 = new ArrayList();
                        if (tlvs7_7.size() > 0) {
                            for (int i = 0; i < tlvs7_7.size(); i++) {
                                existList7_7.add(tlvs7_7.get(Integer.valueOf(i)));
                            }
                        }
                        LanlavoBleManager.getInstance().parseExistList(existList7_7);
                        break;
                    }
                    // A device event with no content, passed on to the printer singleton.
                    case 9:
                        if (status != 1) break;
                        ProtocolLog.logInfo("\u4e0a\u62a5\u6062\u590d\u51fa\u5382\u8bbe\u7f6e");
                        BluetoothPrinter.getInstance().onDeviceStatusChanged();
                        break;
                    case 10: {
                        if (status != 2) break;
                        byte result = raw[9];
                        synchronized (PrinterProtocol.class) {
                        }
                        break;
                    }
                    // Same collection as 7/7, but the list goes to parseResourceInfo.
                    case 12: {
                        if (status != 2) break;
                        byte[] d07_c = ByteUtils.copyOfRange(content, 1, contentLen - 1);
                        int len7_c = ByteUtils.bytesToInt(new byte[]{d07_c[0], d07_c[1]});
                        byte[] tlvData7_c = ByteUtils.copyOfRange(d07_c, 2, len7_c);
                        Map<Integer, byte[]> tlvs7_c = new LinkedHashMap<>();
                        decodeTlv(tlvData7_c, len7_c, tlvs7_c, 0);
                        List resourceList7_c = new ArrayList();
                        if (tlvs7_c.size() > 0) {
                            for (int i = 0; i < tlvs7_c.size(); i++) {
                                resourceList7_c.add(tlvs7_c.get(Integer.valueOf(i)));
                            }
                        }
                        LanlavoBleManager.getInstance().parseResourceInfo(resourceList7_c);
                        break;
                    }
                    case 14:
                    case 16: {
                        if (status == 2) {
                            byte result = raw[9];
                        }
                        break;
                    }
                    // Needs at least two records. Key 0 is a total and key 1 a remainder, each
                    // read as an integer. A missing key counts as 0.
                    case 15: {
                        if (status != 2) break;
                        byte[] d07_15 = ByteUtils.copyOfRange(content, 1, contentLen - 1);
                        int len7_15 = ByteUtils.bytesToInt(new byte[]{d07_15[0], d07_15[1]});
                        byte[] tlvData7_15 = ByteUtils.copyOfRange(d07_15, 2, len7_15);
                        Map<Integer, byte[]> tlvs7_15 = new LinkedHashMap<>();
                        decodeTlv(tlvData7_15, len7_15, tlvs7_15, 0);
                        if (tlvs7_15.size() > 1) {
                            byte[] totalSpaceBytes = tlvs7_15.get(0);
                            long totalSpace = 0L;
                            if (totalSpaceBytes != null) {
                                totalSpace = ByteUtils.bytesToInt(totalSpaceBytes);
                            }
                            byte[] remainSpaceBytes = tlvs7_15.get(1);
                            long remainSpace = 0L;
                            if (remainSpaceBytes != null) {
                                remainSpace = ByteUtils.bytesToInt(remainSpaceBytes);
                            }
                            StudyCardStorageSpaceInfo cardSpaceInfo = new StudyCardStorageSpaceInfo();
                            cardSpaceInfo.setTotalSpace(totalSpace);
                            cardSpaceInfo.setRemainingStorageSpace(remainSpace);
                        }
                        break;
                    }
                    // Every record value gives one card: a 2-byte type from offset 0 and a 4-byte
                    // id from offset 2.
                    case 17: {
                        if (status != 2) break;
                        byte[] d07_17 = ByteUtils.copyOfRange(content, 1, contentLen - 1);
                        int len7_17 = ByteUtils.bytesToInt(new byte[]{d07_17[0], d07_17[1]});
                        byte[] tlvData7_17 = ByteUtils.copyOfRange(d07_17, 2, len7_17);
                        Map<Integer, byte[]> tlvs7_17 = new LinkedHashMap<>();
                        decodeTlv(tlvData7_17, len7_17, tlvs7_17, 0);

                        List<byte[]> cardBytesList = new ArrayList<>();
                        for (Map.Entry<Integer, byte[]> cardEntry : tlvs7_17.entrySet()) {
                            cardBytesList.add(cardEntry.getValue());
                        }

                        List<StudyCardInfo> studyCardList = new ArrayList<>();
                        for (int i = 0; i < cardBytesList.size(); i++) {
                            byte[] bookTypeBytes = ByteUtils.copyOfRange(cardBytesList.get(i), 0, 2);
                            byte[] bookIdBytes = ByteUtils.copyOfRange(cardBytesList.get(i), 2, 4);
                            StudyCardInfo studyCardInfo = new StudyCardInfo();
                            studyCardInfo.setBookId(ByteUtils.bytesToInt(bookIdBytes));
                            studyCardInfo.setBookType(ByteUtils.bytesToInt(bookTypeBytes));
                            studyCardList.add(studyCardInfo);
                        }
                        break;
                    }
                }
                break;
            case 9:
            case 10:
                // Replies to sub-commands 2..6 only carry a result byte
                switch (subCmd) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6: {
                        if (status == 2) {
                            byte result = raw[9];
                        }
                        break;
                    }
                }
                break;
            // The message type is a signed byte, so -16 matches 0xF0 on the wire.
            case -16: // ── Test commands ───────────────────────────────
                switch (subCmd) {
                    // Needs exactly one record. A 1-byte value is a single item code. A longer
                    // value is a run of 4-byte points, 2 bytes for x and 2 for y, and leftover
                    // bytes short of a full point are ignored. Points equal to the previous one
                    // are dropped, and the rest go to the BLE manager as a flat list x0, y0, x1,
                    // y1 of doubles.
                    case 4: {
                        if (status != 2 || raw[9] != 1) break;
                        Map<Integer, byte[]> tlvs0F = new LinkedHashMap<>();
                        decodeTlv(content, content.length, tlvs0F, 0);
                        for (int i = 0; i < tlvs0F.size(); i++) {
                            if (tlvs0F.size() == 1) {
                                ProtocolLog.logInfo("\u6267\u884c\u6d4b\u8bd5\u9879\u76eeX: " + ByteUtils.toHexString(tlvs0F.get(i)));
                            }
                        }
                        if (tlvs0F.size() == 1) {
                            byte[] d0F04 = tlvs0F.get(0);
                            if (d0F04 != null) {
                                if (d0F04.length == 1) {
                                    byte testItem = d0F04[0];
                                } else if (d0F04.length > 1) {
                                    Map pointMap = new LinkedHashMap();
                                    List points = new ArrayList();
                                    for (int i = 0; i < d0F04.length / 4; i++) {
                                        int x = ByteUtils.bytesToInt(new byte[]{
                                                d0F04[i * 4], d0F04[i * 4 + 1]});
                                        int y = ByteUtils.bytesToInt(new byte[]{
                                                d0F04[i * 4 + 2], d0F04[i * 4 + 3]});
                                        if (x != lastPointX || y != lastPointY) {
                                            points.add(Double.valueOf(x));
                                            points.add(Double.valueOf(y));
                                            lastPointX = x;
                                            lastPointY = y;
                                            AppLog.log("point: [" + x + ", " + y + "]");
                                        }
                                    }
                                    if (points.size() != 0) {
                                        AppLog.log("pointList: " + points);
                                        LanlavoBleManager.getInstance().handleDoubleList(points);
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Each non-empty record becomes one result. Bytes 0 to 6 are read only when 7
                    // are present, 7 to 9 only when 10 are, and 10 and 11 only when 12 are. A byte
                    // counts as passed when it equals 1, except byte 1, which is stored as a raw
                    // key result.
                    case 2: {
                        if (status == 2) {
                            byte[] d0F02 = ByteUtils.copyOfRange(content, 1, contentLen - 1);
                            int len0F02 = ByteUtils.bytesToInt(new byte[]{d0F02[0], d0F02[1]});
                            byte[] tlv0F02 = ByteUtils.copyOfRange(d0F02, 2, len0F02);
                            Map<Integer, byte[]> tlvs0F02 = new LinkedHashMap<>();
                            decodeTlv(tlv0F02, len0F02, tlvs0F02, 0);
                            List<TestResult> testResults = new ArrayList<>();
                            if (tlvs0F02.size() > 0) {
                                for (int i = 0; i < tlvs0F02.size(); i++) {
                                    byte[] resultBytes = tlvs0F02.get(i);
                                    if (resultBytes != null && resultBytes.length > 0) {
                                        AppLog.log("" + i + "] "
                                                + ByteUtils.toHexString(resultBytes));
                                        TestResult result = new TestResult();
                                        if (resultBytes.length >= 7) {
                                            result.setBatteryChargeTestPassed(resultBytes[0] == 1);
                                            result.setKeyTestResult(resultBytes[1]);
                                            result.setLcdTestPassed(resultBytes[2] == 1);
                                            result.setBleTestPassed(resultBytes[3] == 1);
                                            result.setBatteryADCTestPassed(resultBytes[4] == 1);
                                            result.setMcuPowerTestPassed(resultBytes[5] == 1);
                                            result.setRTCTestPassed(resultBytes[6] == 1);
                                        }
                                        if (resultBytes.length >= 10) {
                                            result.setWifiTestPassed(resultBytes[7] == 1);
                                            result.setSpeakerTestPassed(resultBytes[8] == 1);
                                            result.setSdcardTestPassed(resultBytes[9] == 1);
                                        }
                                        if (resultBytes.length >= 12) {
                                            result.setHeadphoneTestPassed(resultBytes[10] == 1);
                                            result.setTpTestPassed(resultBytes[11] == 1);
                                        }
                                        testResults.add(result);
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
                break;
        }
    }

    // ── Further command builders ──────────────────────────────────────────

    public static byte[] buildIntPacketU(int value, VoidListener listener) {
        // The listener has no effect on the bytes. The payload is a 2-byte length of 2 followed by
        // the value's 2-byte form.
        byte[] empty = new byte[0];
        byte[] valBytes = ByteUtils.shortToBytesLittleEndian(value);
        byte[] valLen = ByteUtils.shortToBytesLittleEndian(valBytes.length);
        return buildDefaultPacketB(ByteUtils.concat(ByteUtils.concat(empty, valLen), valBytes));
    }

    public static byte[] buildEmptyPacketB() {
        return buildDefaultPacketB(new byte[0]);
    }

    public static byte[] buildVoidPacket(LanlavoBleManager.DataListener listener) {
        return buildDefaultPacketB(new byte[0]);
    }

    public static byte[] buildDefaultStatusQuery() {
        // Passes null, which buildStatusQuery does not read, so the result is the 9-byte
        // empty-payload frame.
        return buildStatusQuery(null);
    }

    public static byte[] buildBookSyncPacket(SyncRequest syncRequest,
                                             BluetoothPrinter.PrintEventListener listener) {
        // Registers the listener that replies 2/1, 2/2 and 2/3 drive during the transfer.
        fileTransferListener = listener;
        byte[] empty = new byte[0];
        Map<Integer, byte[]> tlvs = new LinkedHashMap<>();
        // Tag 1 carries the type in 2 bytes and tag 2 the sequence cast to int in 4 bytes. Both
        // are present for any request kind.
        byte[] typeBytes = ByteUtils.shortToBytesLittleEndian(syncRequest.getType());
        byte[] corpusSeqBytes = ByteUtils.intToBytes((int) syncRequest.getCorpusSeq());
        tlvs.put(1, typeBytes);
        tlvs.put(2, corpusSeqBytes);
        // A book request adds tags 3 to 5: a 2-byte packet total, a 4-byte packet sequence and a
        // 1-byte continue flag.
        if (syncRequest instanceof BookSyncRequest) {
            BookSyncRequest bookReq = (BookSyncRequest) syncRequest;
            byte[] totalPacketsBytes = ByteUtils.shortToBytesLittleEndian(bookReq.getTotalPackets());
            byte[] packetSeqBytes = ByteUtils.intToBytes((int) bookReq.getPacketSeq());
            byte[] isContinueBytes = new byte[]{(byte) (bookReq.isContinue() ? 1 : 0)};
            tlvs.put(3, totalPacketsBytes);
            tlvs.put(4, packetSeqBytes);
            tlvs.put(5, isContinueBytes);
        }

        // A word study request adds tags 3 to 7: a 1-byte count, 2-byte week sequence, time and
        // round, and a 1-byte revise flag.
        if (syncRequest instanceof WordStudyRequest) {
            WordStudyRequest studyReq = (WordStudyRequest) syncRequest;
            byte[] countBytes = new byte[]{(byte) studyReq.getCount()};
            byte[] wkSeqBytes = ByteUtils.shortToBytesLittleEndian(studyReq.getWeekSeq());
            byte[] timeBytes = ByteUtils.shortToBytesLittleEndian(studyReq.getTime());
            byte[] roundBytes = ByteUtils.shortToBytesLittleEndian(studyReq.getRound());
            byte[] reviseBytes = new byte[]{(byte) (studyReq.isRevise() ? 1 : 0)};
            tlvs.put(3, countBytes);
            tlvs.put(4, wkSeqBytes);
            tlvs.put(5, timeBytes);
            tlvs.put(6, roundBytes);
            tlvs.put(7, reviseBytes);
        }
        return buildDefaultPacketB(encodeTlv(empty, tlvs));
    }

    /**
     * A setting as TLV fields (1 command, 2 key, 3 value, 4 offset, 5 flags, 6 acknowledge) in a
     * default packet.
     */
    public static byte[] buildSettingsPacket(command.WordStudyRequest request) {
        byte[] empty = new byte[0];
        Map<Integer, byte[]> tlvs = new LinkedHashMap<>();
        tlvs.put(1, new byte[]{(byte) request.getCommand()});
        tlvs.put(2, ByteUtils.shortToBytesLittleEndian(request.getKey()));
        // Only the first min(4, max(0, dataLength)) bytes of the value's 4-byte form are sent.
        // dataLength 2 keeps two bytes, 6 keeps four, and -1 sends an empty value. The parameter
        // type comes from the command package, not the request package used by
        // buildWordStudyPacket.
        tlvs.put(3, java.util.Arrays.copyOf(ByteUtils.intToBytes(request.getValue()), Math.max(0, Math.min(4, request.getDataLength()))));
        tlvs.put(4, ByteUtils.shortToBytesLittleEndian(request.getOffset()));
        tlvs.put(5, new byte[]{(byte) request.getFlags()});
        tlvs.put(6, new byte[]{(byte) (request.isAck() ? 1 : 0)});
        return buildDefaultPacketB(encodeTlv(empty, tlvs));
    }

    /**
     * The header in front of an image block: the block's length, two bytes little-endian, as
     * buildFramedPacket puts it in front of a frame.
     */
    public static byte[] buildEscPacket(int length) {
        // Not framed: the result is only the 2 length bytes, and the caller places them in front
        // of the block.
        return ByteUtils.shortToBytesLittleEndian(length);
    }

    public static byte[] buildEmptyPacketC() {
        return buildDefaultPacketB(new byte[0]);
    }

    /**
     * Writes the same tags 1 to 7 as the word study branch of buildBookSyncPacket. No listener is
     * registered, so fileTransferListener keeps whatever was set before.
     */
    public static byte[] buildWordStudyPacket(WordStudyRequest wordStudyRequest) {
        byte[] empty = new byte[0];
        Map<Integer, byte[]> tlvs = new LinkedHashMap<>();
        byte[] typeBytes = ByteUtils.shortToBytesLittleEndian(wordStudyRequest.getType());
        byte[] corpusSeqBytes = ByteUtils.intToBytes((int) wordStudyRequest.getCorpusSeq());
        tlvs.put(1, typeBytes);
        tlvs.put(2, corpusSeqBytes);
        byte[] countBytes = new byte[]{(byte) wordStudyRequest.getCount()};
        byte[] wkSeqBytes = ByteUtils.shortToBytesLittleEndian(wordStudyRequest.getWeekSeq());
        byte[] timeBytes = ByteUtils.shortToBytesLittleEndian(wordStudyRequest.getTime());
        byte[] roundBytes = ByteUtils.shortToBytesLittleEndian(wordStudyRequest.getRound());
        byte[] reviseBytes = new byte[]{(byte) (wordStudyRequest.isRevise() ? 1 : 0)};
        tlvs.put(3, countBytes);
        tlvs.put(4, wkSeqBytes);
        tlvs.put(5, timeBytes);
        tlvs.put(6, roundBytes);
        tlvs.put(7, reviseBytes);
        return buildDefaultPacketB(encodeTlv(empty, tlvs));
    }

    public static byte[] buildEmptyPacketD() {
        return buildDefaultPacketB(new byte[0]);
    }

    /** Query pomodoro time. */
    public static byte[] buildPomodoroTimePacket(BluetoothPrinter.IntArrayCallback listener) {
        // Reply 6/13 answers this listener with two values taken from the first two value bytes.
        pomodoroTimeListener = listener;
        return buildDefaultPacketB(new byte[0]);
    }

    public static byte[] buildEmptyPacketE() {
        return buildDefaultPacketB(new byte[0]);
    }

    /** Pomodoro completion count query. */
    public static byte[] buildPomodoroCountPacket(BluetoothPrinter.MatrixCallback listener) {
        // Reply 6/15 answers this listener with an 8 by 5 matrix of unsigned byte values.
        pomodoroCountListener = listener;
        return buildDefaultPacketB(new byte[0]);
    }

    public static byte[] buildEmptyPacketF() {
        return buildDefaultPacketB(new byte[0]);
    }
}
