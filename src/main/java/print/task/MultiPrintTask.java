/*
 * Prints a list of bitmaps as one job through one of two PrinterApi batch modes. The list counts
 * as empty when it is null or has no items. dispatchPrint picks the mode from algorithmType and
 * wraps the model's callback in a new ProgressViewSubscriber.
 */
package print.task;

import android.content.Context;
import android.graphics.Bitmap;

import app.callback4.ProgressViewSubscriber;
import client.PrinterApi;
import cn.lanlavo.international.lib_printer.print.model.PrintMultiConfigModel;

import java.util.List;

public class MultiPrintTask extends PrintTask<PrintMultiConfigModel> {

    public MultiPrintTask(PrintMultiConfigModel model) {
        super(model);
    }

    @Override
    protected boolean isDataEmpty() {
        List<Bitmap> bitmaps = model.getPrintBitmapList();
        return bitmaps == null || bitmaps.size() < 1;
    }

    @Override
    protected void dispatchPrint(Context context, int algorithmType, int printCount) {
        List<Bitmap> bitmaps = model.getPrintBitmapList();
        // Only algorithmType 1 uses mode 4; every other value, including 2 and 3, goes to mode 2.
        if(algorithmType == 1) {
            PrinterApi.printBitmapsWithMode4(bitmaps, new ProgressViewSubscriber(model.getCallback()), printCount);
        } else {
            PrinterApi.printBitmapsWithMode2(bitmaps, new ProgressViewSubscriber(model.getCallback()), printCount);
        }
    }
}
