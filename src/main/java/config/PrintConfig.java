/*
 * Both limits are read on every call, the width from DeviceManager and the data length from
 * PrinterProtocol, so nothing is cached here.
 */
package config;

import app.printer2.PrinterProtocol;
import device.DeviceManager;

/**
 * Print limits of the connected printer.
 */
public class PrintConfig {

    /**
     * Width in dots a captured page is scaled to: the printer's print width.
     */
    public static int getTargetWidth() {
        return DeviceManager.getInstance().getPrintWidth();
    }

    public static int getMaxDataLength() {
        return PrinterProtocol.getMaxDataLength();
    }
}
