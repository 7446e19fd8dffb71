// Stand-in for the BLE profile of the Lanlavo printers (ble.PrinterBleSpec): the GATT service,
// write, notify and data characteristic UUIDs of the three printer families (ATT, CS and the long
// Wi-Fi player). The printers' own UUIDs are not known here; the stand-in names its own
// (name-based UUIDs), which a stand-in printer advertises. DESCRIPTOR_CONFIG is the standard
// Client Characteristic Configuration descriptor (0x2902).
package ble;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

final class PrinterBleSpec {

    private PrinterBleSpec() {
    }

    private static UUID of(String name) {
        return UUID.nameUUIDFromBytes(("lanlavo.printer." + name).getBytes(StandardCharsets.UTF_8));
    }

    static final UUID ATTS = of("att.service");
    static final UUID ATT = of("att.write");
    static final UUID ATTN = of("att.notify");
    static final UUID ATT_DATA = of("att.data");

    static final UUID CSMS = of("cs.service");
    static final UUID CS = of("cs.write");
    static final UUID CSN = of("cs.notify");
    static final UUID CS_DATA = of("cs.data");

    static final UUID ATTS_LONGWIFIPLAYER = of("longwifiplayer.service");
    static final UUID ATT_LONGWIFIPLAYER = of("longwifiplayer.write");
    static final UUID DATA_LONGWIFIPLAYER = of("longwifiplayer.data");

    static final UUID DESCRIPTOR_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
