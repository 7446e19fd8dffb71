/*
 * Chooses one of four per-paper-width values and tells whether the current printer belongs to the
 * F1 series. selectByHardware reads the width from DeviceManager and passes it to select.
 */
package app.printer3;

import androidx.annotation.NonNull;

import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem;

import device.DeviceManager;

import common.tuple.Quadruple;

public class PrinterSelector {
    // Picks the value for the given paper width; unknown widths fall back to the 57 mm value.
    protected static <T> T select(float widthMm, @NonNull Quadruple<T> bin) {
        // Widths are compared exactly as floats: 110 picks fourth() and 210 picks third(), while
        // 110.5 takes the fallback.
        if (widthMm == 57) {
            return bin.second();
        } else if (widthMm == 79) {
            return bin.first();
        } else if (widthMm == 110) {
            return bin.fourth();
        } else if (widthMm == 210) {
            return bin.third();
        }
        return bin.second();
    }

    protected static <T> T selectByHardware(@NonNull Quadruple<T> bin) {
        float widthMm = DeviceManager.getInstance().getPrintPaperWidth();
        return select(widthMm, bin);
    }

    public static boolean isF1SeriesPrinter() {
        DeviceHistoryItem deviceHistoryItem = DeviceManager.getInstance().getCurrentDevice();
        // With no current device the answer is false. Otherwise any F1S name qualifies, and an F2S
        // name qualifies only with a paper width of 210.
        if (deviceHistoryItem == null) {
            return false;
        }
        return deviceHistoryItem.getDeviceName().contains("Lanlavo_F1S") ||
                (deviceHistoryItem.getDeviceName().contains("Lanlavo_F2S") && deviceHistoryItem.getPrintPaperWidth() == 210);
    }
}
