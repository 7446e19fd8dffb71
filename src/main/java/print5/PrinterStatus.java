/*
 * Reports the printer status as the current paper size code from PaperSizeUtils.
 */
package print5;

import client.PaperSizeUtils;

public class PrinterStatus {
    public PrinterStatus() {
    }

    public static int getStatus() {
        return PaperSizeUtils.getCurrentPaperSize();
    }
}
