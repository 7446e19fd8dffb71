/*
 * Follows print data from a bitmap to framed packets. BitmapEncoder packs rows at one bit per
 * pixel, and PacketEncoder cuts them to the connected model's packet size. On the plain link (type
 * 0), each piece is framed with start byte 2, an index, a little-endian length, a CRC-32 and end
 * byte 3. On the checksum link (type 1), splitPackets puts a checksum byte before each whole row,
 * and buildChecksumPacket wraps the result with a header sum. The model comes from
 * BluetoothPrinter's device info and the link type from ReceiveBuffer; both are static state,
 * which is why they are set before each test and reset after it.
 */
package app.printer2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

import app.bluetooth.printer.BluetoothPrinter;
import app.printer5.ByteUtils;
import codec.BitmapEncoder;
import codec.PacketEncoder;
import protocol.ReceiveBuffer;

/**
 * From a picture to the bytes sent to the printer: the packed rows are cut to the model's packet
 * size and each piece is framed with its index, length and CRC-32.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterProtocolTest {

    /**
     * Every test starts as a P1 on link type 0; individual tests then change the type or the model
     * name.
     */
    @Before
    public void p1Connected() {
        // What connecting to a printer sets up.
        BluetoothPrinter.getInstance().createDeviceInfo(ShadowBluetoothDevice.newInstance("00:11:22:33:44:0D"));
        BluetoothPrinter.getInstance().getDeviceInfo().setDevType("P1");
        ReceiveBuffer.setCurrentType(0);
    }

    @After
    public void resetType() {
        // Resets the static link type so a test that switched it does not affect the next one.
        ReceiveBuffer.resetType();
    }

    /**
     * CRC-32 of the given bytes as an unsigned value from 0 to 2^32-1.
     */
    private static long crc32(byte[] body) {
        CRC32 crc = new CRC32();
        crc.update(body);
        return crc.getValue();
    }

    /**
     * Reads 4 little-endian bytes at the given offset and masks them to unsigned, so the value
     * compares equal with CRC32.getValue() even when the top bit is set.
     */
    private static long crcField(byte[] frame, int at) {
        return ByteBuffer.wrap(frame, at, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
    }

    private static byte[] body(byte[] frame, int headerLength, int bodyLength) {
        return Arrays.copyOfRange(frame, headerLength, headerLength + bodyLength);
    }

    @Test
    public void pictureBecomesFramedDataPacketsWithLengthAndCrc() throws Exception {
        // 384 pixels at one bit each make 48 bytes a row; 10 rows give the 480 bytes asserted
        // below.
        int width = 384;
        Bitmap picture = Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        // Only the top five rows are black, so the packed data has both set and clear bits.
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < width; x++) {
                picture.setPixel(x, y, Color.BLACK);
            }
        }
        byte[] rows = BitmapEncoder.encode(picture);
        assertEquals(480, rows.length);

        List<byte[]> frames = new ArrayList<>();
        PacketEncoder.encode(rows, 0, 1, frames::add);

        // The P1 takes at most 280 data bytes a packet: 480 bytes go as 280 + 200.
        assertEquals(2, frames.size());
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        int[] lengths = {280, 200};
        for (int i = 0; i < frames.size(); i++) {
            byte[] frame = frames.get(i);
            // Frame layout: byte 0 is 2, byte 1 is 0, byte 2 is the index, bytes 3-4 hold the
            // length, then the data, 4 CRC bytes and a final 3. For the second frame: 5 + 200 + 4
            // + 1 = 210 bytes, with the CRC at 205..208 and the 3 at 209.
            assertEquals(lengths[i] + 10, frame.length);
            assertEquals(2, frame[0]);
            assertEquals(0, frame[1]);
            assertEquals(i, frame[2]);
            assertEquals(lengths[i], ByteUtils.readUnsignedShort(frame, 3));
            byte[] data = body(frame, 5, lengths[i]);
            assertEquals(crc32(data), crcField(frame, 5 + lengths[i]));
            assertEquals(3, frame[frame.length - 1]);
            // The reader of a reply takes the frame's length from the same fields.
            assertEquals(frame.length, PrinterProtocol.getHeaderLength(frame));
            sent.write(data);
        }
        // Joining the data parts gives back the packed rows exactly, with no padding added to the
        // short last frame.
        assertArrayEquals(rows, sent.toByteArray());
    }

    @Test
    public void checksumLinkAddsARowChecksumBeforeEveryWholeRowAndFramesWithAHeaderSum() {
        // Link type 1 is the checksum link.
        ReceiveBuffer.setCurrentType(1);
        byte[] data = new byte[100];
        Arrays.fill(data, (byte) 1);
        data[0] = (byte) 200;

        // P1 rows are 48 bytes; two whole rows fit, the last 4 bytes are no row and are dropped.
        List<byte[]> blocks = PrinterProtocol.splitPackets(data, (byte) 0, 1000);
        assertEquals(1, blocks.size());
        byte[] checked = blocks.get(0);
        assertEquals(98, checked.length);
        // A row checksum is the byte sum of its 48 bytes plus 85. For the first row: 200 + 47×1 +
        // 85 = 332, which keeps the low byte 76. For the second row: 48 + 85 = 133.
        assertEquals((byte) (200 + 47 + 85), checked[0]);
        assertEquals((byte) (48 + 85), checked[49]);
        // Each row follows its checksum unchanged, so two rows become 2 × 49 = 98 bytes.
        assertArrayEquals(Arrays.copyOfRange(data, 0, 48), Arrays.copyOfRange(checked, 1, 49));

        // The cutter channel is split unchanged.
        assertEquals(100, PrinterProtocol.splitPackets(data, (byte) 24, 1000).get(0).length);

        // Layout: byte 0 is 7, byte 3 is the row length 48, bytes 4-5 hold the body length, bytes
        // 6-9 the CRC-32 of the body, and byte 10 the low byte of the sum of bytes 0-9. The body
        // starts at byte 11, giving 11 + 98 = 109 bytes.
        byte[] packet = PrinterProtocol.buildChecksumPacket(blocks, (byte) 0, 0);
        assertEquals(11 + 98, packet.length);
        assertEquals(7, packet[0]);
        assertEquals(48, packet[3]);
        assertEquals(98, ByteUtils.readUnsignedShort(packet, 4));
        assertEquals(crc32(checked), crcField(packet, 6));
        int sum = 0;
        for (int i = 0; i < 10; i++) {
            sum += packet[i] & 0xFF;
        }
        assertEquals((byte) sum, packet[10]);
        assertArrayEquals(checked, Arrays.copyOfRange(packet, 11, packet.length));
        // getHeaderLength reports the length of the whole packet, read from its header, for this
        // packet type as well.
        assertEquals(packet.length, PrinterProtocol.getHeaderLength(packet));
    }

    @Test
    public void modelPacketSizesFollowTheConnectedPrinter() {
        byte[] data = new byte[300];
        // The name goes through normalizeModelName first, the same way a connected printer's name
        // would.
        BluetoothPrinter.getInstance().getDeviceInfo().setDevType(PrinterProtocol.normalizeModelName("Lanlavo_T1"));
        List<byte[]> t1 = new ArrayList<>();
        PacketEncoder.encode(data, 0, 1, t1::add);
        // T1: 130 data bytes a packet, so 130 + 130 + 40.
        assertEquals(3, t1.size());
        // The third frame carries the 40 bytes left over: 300 − 2 × 130.
        assertEquals(40, ByteUtils.readUnsignedShort(t1.get(2), 3));

        // An unknown printer name is taken for a P1 (280 bytes a packet, 48-byte rows).
        BluetoothPrinter.getInstance().getDeviceInfo().setDevType(PrinterProtocol.normalizeModelName("MiaoMiaoJi"));
        // An unrecognised name falls back to the P1 values.
        assertEquals(280, PrinterProtocol.getMaxDataLength());
        assertEquals(48, PrinterProtocol.getModelByteLength(PrinterProtocol.getModelName()));
    }

    @Test
    public void unknownLinkTypesAndPacketsGiveNothingToSend() {
        // 5 is no known link type: splitPackets returns null, and the encoder hands out no frames.
        ReceiveBuffer.setCurrentType(5);
        assertNull(PrinterProtocol.splitPackets(new byte[10], (byte) 0, 4));
        List<byte[]> frames = new ArrayList<>();
        PacketEncoder.encode(new byte[10], 0, 1, frames::add);
        assertEquals(0, frames.size());

        // A first byte of 0x55 is not a known packet start, so both the type and the length come
        // back as -1.
        assertEquals(-1, PrinterProtocol.getPacketType(new byte[]{0x55, 0, 0}));
        assertEquals(-1, PrinterProtocol.getHeaderLength(new byte[]{0x55, 0, 0}));
    }
}
