/*
 * Static helpers that turn the connected printer's width into base-relative values that layouts
 * scale by. Every call reads DeviceManager afresh.
 */
package app.adaptation;

import device.DeviceManager;

/**
 * Print widths in dots of the printer's head: the connected printer's, or the 384 dots of the
 * 48 mm head that layouts are designed for.
 */
public class PaperWidthUtil {

    public static final int BASE_PAPER_WIDTH = 384;

    public static int getCurrentPaperWidth() {
        return DeviceManager.getInstance().getPrintWidth();
    }

    /**
     * A width that is not known (zero or less) counts as the base width.
     */
    public static int resolvePaperWidth(int paperWidth) {
        return paperWidth > 0 ? paperWidth : BASE_PAPER_WIDTH;
    }

    /**
     * The print width over the base width; 576 dots gives 1.5.
     */
    public static float getWidthRatio() {
        // The float cast keeps the fraction: 480 / 384 gives 1.25, where integer division would
        // give 1. A width of 0 resolves to 384 and gives 1.0.
        return resolvePaperWidth(getCurrentPaperWidth()) / (float) BASE_PAPER_WIDTH;
    }

    /**
     * The paper format for a width ratio: the print width in dots it stands for.
     */
    public static int getPaperTypeByRatio(float widthRatio) {
        // Inverse of getWidthRatio, rounded to the nearest dot: 1.5 gives 576 and 1.25 gives 480.
        return Math.round(widthRatio * BASE_PAPER_WIDTH);
    }

    /**
     * Scale a new QR code sticker starts at: the share of the content width QR codes are drawn
     * at (0.6).
     */
    public static float getQrCodeWidth() {
        return 0.6f;
    }

    /**
     * Scale a new picture sticker starts at (0.8, as for other stickers).
     */
    public static float getImageWidth() {
        return 0.8f;
    }
}
