/*
 * Carries a list of bitmaps to print as one job, with a copy count and an optional progress
 * callback. The list has no setter, so it is fixed at construction; the two-argument constructor
 * leaves the callback null.
 */
package cn.lanlavo.international.lib_printer.print.model;

import android.graphics.Bitmap;

import app.callback4.ProgressView;

import java.util.List;

public class PrintMultiConfigModel extends BasePrintBitmapConfigModel<ProgressView> {
    private List<Bitmap> printBitmapList;

    public List<Bitmap> getPrintBitmapList() {
        return printBitmapList;
    }

    public PrintMultiConfigModel(List<Bitmap> list, int printCount) {
        super(printCount, null);
        this.printBitmapList = list;
    }

    public PrintMultiConfigModel(List<Bitmap> list, int printCount, ProgressView progressView) {
        super(printCount, progressView);
        this.printBitmapList = list;
    }
}
