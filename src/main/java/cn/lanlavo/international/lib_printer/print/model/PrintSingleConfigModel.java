/*
 * Carries one bitmap to print, with a copy count and an optional progress callback. Unlike the
 * list in PrintMultiConfigModel, the bitmap can be replaced through setPrintBitmap.
 */
package cn.lanlavo.international.lib_printer.print.model;

import android.graphics.Bitmap;

import app.callback4.ProgressView;

public class PrintSingleConfigModel extends BasePrintBitmapConfigModel<ProgressView> {
    private Bitmap printBitmap;

    public Bitmap getPrintBitmap() {
        return printBitmap;
    }

    public void setPrintBitmap(Bitmap printBitmap) {
        this.printBitmap = printBitmap;
    }

    /**
     * Leaves the callback null, as does the three-argument constructor that takes a boolean.
     */
    public PrintSingleConfigModel(Bitmap printBitmap, int printCount) {
        super(printCount, null);
        this.printBitmap = printBitmap;
    }

    public PrintSingleConfigModel(Bitmap printBitmap, int printCount, ProgressView callback) {
        super(printCount, callback);
        this.printBitmap = printBitmap;
    }

    /**
     * Fixes the copy count at 1; setPrintCount can change it later.
     */
    public PrintSingleConfigModel(Bitmap printBitmap, ProgressView progressView) {
        super(1, progressView);
        this.printBitmap = printBitmap;
    }

    // the boolean argument is not used
    public PrintSingleConfigModel(Bitmap printBitmap, int printCount, boolean ignored) {
        super(printCount, null);
        this.printBitmap = printBitmap;
    }
}
