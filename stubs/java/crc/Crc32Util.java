// Stand-in for the printer library's checksum helper (package crc), which the printer protocol
// calls for every packet it sends. Data packets carry a plain CRC-32 (java.util.zip.CRC32 does the
// work). The cutter channel's checksum belongs to the printer's authorisation and is not rebuilt:
// cutterCrc gives 0, which a real printer does not accept.
package crc;

import java.util.zip.CRC32;

public final class Crc32Util {

    private static final CRC32 RUNNING = new CRC32();

    private Crc32Util() {
    }

    public static long crc32(byte[] data, int length) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, length);
        return crc.getValue();
    }

    public static synchronized void reset() {
        RUNNING.reset();
    }

    public static synchronized long compute(byte[] data, int length) {
        RUNNING.update(data, 0, length);
        return RUNNING.getValue();
    }

    public static int cutterCrc(byte[] data, int length) {
        return 0;
    }
}
