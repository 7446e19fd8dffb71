/*
 * Holds the model tables and packet framing for print data. getModelName reads the device type
 * from the BluetoothPrinter singleton, and getModelCode turns it into the numeric code that
 * getBitWidth, getModelByteLength and the other tables switch on. splitPackets cuts print data
 * into chunks according to ReceiveBuffer.getCurrentType(), and each chunk is then framed by its
 * index with buildDataPacket, buildChecksumPacket or buildImagePacket. getPacketType and
 * getHeaderLength read back the leading bytes of such frames.
 */
package app.printer2;

import app.bluetooth.printer.BluetoothPrinter;

import java.util.ArrayList;
import java.util.List;

import protocol.ReceiveBuffer;
import app.printer5.ByteUtils;
import crc.Crc32Util;
import app.util2.LibraryLoader;

public class PrinterProtocol {
    static{ LibraryLoader.buildTag(PrinterProtocol.class);}




    /**
     * The float is truncated to int before matching, so 80.7 counts as 80 and gives 72.0; any
     * value outside 79–81 and 110–112 gives 48.6.
     */
    public static float getPrintWidth(float modelCode) {
        switch ((int)modelCode) {
            case 79:
            case 80:
            case 81:
                return 72.0F;
        }

        switch ((int)modelCode) {
            case 110:
            case 111:
            case 112:
                return 105.0F;
        }

        return 48.6F;
    }

    /**
     * Codes not listed, such as 80 or the -1 from an unknown name, fall back to 57.0.
     */
    public static float getLineSpacing(int model) {

        switch(model) {
            case 81:
            case 89:
                return 15.0F;
            case 83:
                return 110.0F;
            case 85:
            case 86:
                return 79.0F;
            case 87:
            case 88:
                return 210.0F;
            default:
                return 57.0F;
        }
    }



    /**
     * The current ReceiveBuffer format decides the input to scaleByModel: format 0 scales base
     * itself and format 1 scales base + 1, so base 2 with "P1" gives 80 or 120. Any other format,
     * or a model scaleByModel does not list, returns -1.
     */
    public static int getModelOffset(int base, String model) {
        int type = ReceiveBuffer.getCurrentType();
        switch (type) {
            case 0: return scaleByModel(base, model);
            case 1: return scaleByModel(base + 1, model);
            default: return -1;
        }
    }

    /**
     * Names such as "T2", "C2", "F1" and "X2" have no factor and give -1; a null model throws
     * NullPointerException from the string switch.
     */
    private static int scaleByModel(int base, String model) {
        switch (model) {
            case "C1M":
            case "C1": return base * 13;
            case "D1":
            case "P1":
            case "P1L":
            case "P1S":
            case "P2L": return base * 40;
            case "T1": return base * 252;
            case "P2":
            case "BS1":
            case "P2S": return base * 6;
            case "P3 Pro":
            case "P3": return base * 5;
            default: return -1;
        }
    }


    public static int getModelCode(String modelName) {
        if (modelName == null) return -1;
        switch (modelName) {
            case "P1":
            case "P1S":
            case "P2L":
            case "P1L":
                return 80;
            case "P2":
            case "P2S":
                return 82;
            case "P3":
            case "P3 Pro":
                return 85;
            case "T1":
                return 81;
            case "T2":
                return 89;
            case "C1":
            case "C1M":
                return 83;
            case "C2":
                return 90;
            case "D1":
                return 84;
            case "F1":
            case "F1S":
                return 88;
            case "X2":
                return 87;
            case "BS1":
                return 86;
            default:
                return -1;
        }
    }

    /**
     * The first byte picks the frame type, which fixes where the two-byte body length sits and how
     * many framing bytes are added: type 0 reads bytes 3–4 plus 10, type 1 bytes 4–5 plus 11, type
     * 2 bytes 2–3 plus 9. Types 0 and 1 match where buildDataPacket and buildChecksumPacket write
     * the length. An unknown first byte gives -1.
     */
    public static int getHeaderLength(byte[] packet) {
        switch (getPacketType(packet)) {
            case 0:
                return ByteUtils.bytesToInt(new byte[]{packet[3], packet[4]}) + 10;
            case 1:
                return ByteUtils.bytesToInt(new byte[]{packet[4], packet[5]}) + 11;
            case 2:
                return ByteUtils.bytesToInt(new byte[]{packet[2], packet[3]}) + 9;
            default:
                return -1;
        }
    }

    public static String getModelName(){
        return BluetoothPrinter.getInstance().getDeviceType();
    }



    /**
     * Formats 0, 2 and 3 all end in plain fixed-size chunks; format 1 may first insert per-row
     * check bytes. Any other format returns null rather than an empty list.
     */
    public static List<byte[]> splitPackets(byte[] imageData, byte lineOrCutter, int maxLength) {
        switch (ReceiveBuffer.getCurrentType()) {
            case 0: {
                return splitFixedChunks(imageData,maxLength);

            }
            case 1: {
                return splitPacketsChecked(imageData,lineOrCutter,maxLength);

            }
            case 2: {
                return splitRaw(imageData,maxLength);

            }
            case 3: {
                return splitFixedChunks(imageData,maxLength);
            }
        }

        return null;
    }

    public static List<byte[]> splitBlocks(byte[] raw, int chunkSize) {
        return splitFixedChunks(raw, chunkSize);
    }

    /**
     * Frame layout: start byte 2, lineOrCutter, the low 8 bits of the index, the chunk length
     * little-endian, the chunk, its checksum, end byte 3. lineOrCutter 24 selects cutterCrc and
     * any other value uses crc32 cast to int. Only one index byte is written, so index 256 is sent
     * as 0.
     */
    public static byte[] buildDataPacket(List<byte[]> packets, byte lineOrCutter, int packetIndex) {
        List<Byte> packet = new ArrayList<>();
        packet.add((byte) 2);
        packet.add(lineOrCutter);
        packet.add((byte) packetIndex);
        byte[] lengthBytes = ByteUtils.shortToBytesLittleEndian(packets.get(packetIndex).length);
        for (byte b : lengthBytes) packet.add(b);
        byte[] body = packets.get(packetIndex);
        for (byte b : body) packet.add(b);
        int checksum;
        if(lineOrCutter==24){
            checksum = Crc32Util.cutterCrc(packets.get(packetIndex), packets.get(packetIndex).length);
        }else {
            checksum = (int) Crc32Util.crc32(packets.get(packetIndex), packets.get(packetIndex).length);
        }
        byte[] crcBytes = ByteUtils.intToBytes(checksum);
        for (byte b : crcBytes) packet.add(b);
        packet.add((byte) 3);
        return ByteUtils.listToBytes(packet);
    }
    /**
     * Builds the body (marker 1, row width in bytes as imgWidth / 8, height, a 0 byte, chunk
     * length, chunk), prefixes it with the one-based docIndex + 1 and the body length, then has
     * protocol.PrinterProtocol add the ESC header and outer wrapping. imgWidth 384 is written as
     * 48; a width not a multiple of 8 loses its remainder.
     */
    public static byte[] buildImagePacket(List<byte[]> packets, int imgWidth, int imgHeight, int docIndex) {
        List<Byte> packet = new ArrayList<>();
        packet.add((byte) 1);
        byte[] widthBytes = ByteUtils.shortToBytesLittleEndian(imgWidth / 8);
        for (byte b : widthBytes) packet.add(b);
        byte[] heightBytes = ByteUtils.shortToBytesLittleEndian(imgHeight);
        for (byte b : heightBytes) packet.add(b);
        packet.add((byte) 0);
        byte[] lengthBytes = ByteUtils.shortToBytesLittleEndian(packets.get(docIndex).length);
        for (byte b : lengthBytes) packet.add(b);
        byte[] body = packets.get(docIndex);
        for (byte b : body) packet.add(b);
        byte[] packetBody = ByteUtils.listToBytes(packet);

        List<Byte> head = new ArrayList<>();
        byte[] docIndexBytes = ByteUtils.shortToBytesLittleEndian(docIndex + 1);
        for (byte b : docIndexBytes) head.add(b);
        byte[] bodyLengthBytes = ByteUtils.shortToBytesLittleEndian(packetBody.length);
        for (byte b : bodyLengthBytes) head.add(b);
        byte[] headData = ByteUtils.listToBytes(head);
        byte[] merged = ByteUtils.concat(headData, packetBody);

        byte[] escPacket = protocol.PrinterProtocol.buildEscPacket(merged.length);
        byte[] fullPacket = ByteUtils.concat(escPacket, merged);
        return protocol.PrinterProtocol.buildDefaultPacketB(fullPacket);
    }



    /**
     * Unlisted names such as "P1" or "T2" get 280, and a null name throws NullPointerException
     * from the string switch.
     */
    public static int getMaxDataLength() {
        String modelName = getModelName();
        switch (modelName) {
            case "T1":  return 130;
            case "D1":  return 400;
            case "C1":  return 160;
            case "P3":
            case "P3 Pro":  return 220;
            case "P2S": return 100;
            default:    return 280;
        }
    }
    /**
     * Codes not listed, including 88–90 and the -1 for unknown names, fall back to 16.
     */
    public static int getHeaderOffset(int modelCode){
        switch (modelCode) {
            case 80: // P1系列
            case 82: // P2
            case 83: // C1
                return 14;
            case 81: // T1
                return 0;
            case 84: // D1
                return 18;
            case 85: // P3
            case 86: // BS1
                return 20;
            default:
                return 16;
        }
    }

    /**
     * The start bytes 2 and 7 are the ones buildDataPacket and buildChecksumPacket write, and -91
     * is the signed form of 0xA5. The results 0, 1 and 2 are the cases getHeaderLength switches
     * on; an empty array throws.
     */
    public static int getPacketType(byte[] data) {
        byte first = data[0];
        switch (first) {
            case 2:
                return 0;
            case 7:
                return 1;
            case -91:
                return 2;
            default:
                return -1;
        }
    }
    /**
     * Unknown names, including "Lanlavo" and "MiaoMiaoJi", map to "P1". A null name throws
     * NullPointerException.
     */
    public static String normalizeModelName(String modelName) {
        // The default label shares the "P1" return with the two listed names, so any unprefixed
        // name, even an already normalized one like "P2S", also becomes "P1".
        switch (modelName) {
            case "Lanlavo":
            case "MiaoMiaoJi":
            default:
                return "P1";
            case "Lanlavo_P2S":
                return "P2S";
            case "Lanlavo_P2":
                return "P2";
            case "Lanlavo_T1":
                return "T1";
            case "Lanlavo_C1":
                return "C1";
            case "Lanlavo_D1":
                return "D1";
            case "Lanlavo_P3":
                return "P3";
            case "Lanlavo_P3 Pro":
                return "P3 Pro";
            case "Lanlavo_T2":
                return "T2";
            case "Lanlavo_C1M":
                return "C1M";
            case "Lanlavo_C2":
                return "C2";
            case "bang-S1":
                return "BS1";
        }
    }


    /**
     * Check bytes are inserted only when lineOrCutter is 0; any other value, such as 24, chunks
     * the data unchanged.
     */
    private static List<byte[]> splitPacketsChecked(byte[] data, byte lineOrCutter, int maxLength) {
        byte[] dataWithcheckSum = data;
        if (lineOrCutter == 0) {
            dataWithcheckSum = addChecksumPerBlock(data);
        }

        return splitBlocks(dataWithcheckSum, maxLength);
    }
    /**
     * Full chunks come first and one shorter tail chunk holds any remainder: 10 bytes with
     * chunkSize 4 give 4, 4 and 2. Empty data gives an empty list, and chunkSize 0 throws
     * ArithmeticException.
     */
    private static List<byte[]> splitFixedChunks(byte[] data, int chunkSize) {
        List<byte[]> packets = new ArrayList<>();
        int total = data.length / chunkSize;
        int offset = 0;

        for (int i = 0; i < total; i++) {
            byte[] chunk = new byte[chunkSize];
            System.arraycopy(data, offset, chunk, 0, chunkSize);
            packets.add(chunk);
            offset += chunkSize;
        }

        int remaining = data.length - offset;
        if (remaining > 0) {
            byte[] last = new byte[remaining];
            System.arraycopy(data, offset, last, 0, remaining);
            packets.add(last);
        }
        return packets;
    }

    /**
     * Header: start byte 7, lineOrCutter, low 8 bits of the index, bytes per row of the current
     * model, chunk length little-endian and the chunk checksum chosen as in buildDataPacket.
     * Unlike buildDataPacket, the body comes last and there is no end byte.
     */
    public static byte[] buildChecksumPacket(List<byte[]> packets, byte lineOrCutter, int packetIndex) {
        List<Byte> packet = new ArrayList<>();
        packet.add((byte) 7);
        packet.add(lineOrCutter);
        packet.add((byte) packetIndex);
        packet.add((byte) getModelByteLength(getModelName()));

        byte[] lengthBytes = ByteUtils.shortToBytesLittleEndian(packets.get(packetIndex).length);
        for (byte b : lengthBytes) packet.add(b);
        int checksum;
        if(lineOrCutter==24){
            checksum = Crc32Util.cutterCrc(packets.get(packetIndex), packets.get(packetIndex).length);
        }else {
            checksum = (int) Crc32Util.crc32(packets.get(packetIndex), packets.get(packetIndex).length);
        }
        byte[] crcBytes = ByteUtils.intToBytes(checksum);
        for (byte b : crcBytes) packet.add(b);

        // Sums every header byte read unsigned and keeps the low 8 bits, so a sum of 300 is stored
        // as 44. It runs before the body is appended, so it covers the header only.
        int headerChecksum = 0;
        for (int i = 0; i < packet.size(); i++) {
            headerChecksum += ByteUtils.toUnsignedInt(packet.get(i));
        }
        packet.add((byte) headerChecksum);

        byte[] body = packets.get(packetIndex);
        for (byte b : body) packet.add(b);

        return ByteUtils.listToBytes(packet);
    }
    /**
     * Bits per row divided by 8: "P1" gives code 80, 384 bits, 48 bytes. An unknown model gives -1
     * / 8, which integer division makes 0.
     */
    public static int getModelByteLength(String modelName) {
        return getBitWidth(getModelCode(modelName)) / 8;
    }
    /**
     * total is used as the chunk size, not as a chunk count.
     */
    private static List<byte[]> splitRaw(byte[] data, int total) {
        return splitBlocks(data, total);
    }
    /**
     * Cuts the data into rows of the model's byte width and puts one check byte before each row; a
     * trailing partial row is dropped, so 100 bytes at width 48 yield 2 rows and 98 output bytes.
     */
    private static byte[] addChecksumPerBlock(byte[] data) {
        // A model without a bit width gives blockSize 0, and the division below then throws
        // ArithmeticException.
        int blockSize = PrinterProtocol.getModelByteLength(getModelName());
        int blockCount = data.length / blockSize;
        byte[] result = new byte[blockCount * (blockSize + 1)];

        for (int i = 0; i < blockCount; i++) {
            byte[] block = new byte[blockSize + 1];
            System.arraycopy(data, i * blockSize, block, 1, blockSize);

            // block[0] is still 0 while summing, so only the row bytes count. The check byte is
            // the low 8 bits of the sum plus 85: a sum of 300 gives 44 + 85 = 129, stored as the
            // byte -127.
            int checksum = 0;
            for (int j = 0; j < block.length; j++) {
                checksum += ByteUtils.toUnsignedInt(block[j]);
            }
            block[0] = (byte) (((byte) checksum + 85));

            System.arraycopy(block, 0, result, i * (blockSize + 1), block.length);
        }

        return result;
    }
    /**
     * Row width in bits for a model code; code 86 shares 576 with 82, and unlisted codes such as
     * 87–90 give -1.
     */
    public static int getBitWidth(int modelCode) {
        switch (modelCode) {
            case 80:
            case 84:
                return 384;
            case 81:
                return 64;
            case 82:
            case 86:
                return 576;
            case 85:
                return 864;
            case 83:
                return 1248;
            default:
                return -1;
        }
    }


}
