/*
 * Prints one bitmap, treating a missing or recycled bitmap as no data. dispatchPrint picks the
 * PrinterApi call from algorithmType and passes printCount plus the model's callback wrapped in a
 * ProgressViewSubscriber.
 */
package print.task;

import android.content.Context;
import android.graphics.Bitmap;

import app.callback4.ProgressViewSubscriber;
import client.PrinterApi;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;

public class SinglePrintTask extends PrintTask<PrintSingleConfigModel> {

    public SinglePrintTask(PrintSingleConfigModel model) {
        super(model);
    }

    @Override
    protected boolean isDataEmpty() {
        Bitmap bitmap = model.getPrintBitmap();
        return bitmap == null || bitmap.isRecycled();
    }

    @Override
    protected void dispatchPrint(Context context, int algorithmType, int printCount) {
        Bitmap bitmap = model.getPrintBitmap();
        ProgressViewSubscriber subscriber = new ProgressViewSubscriber(model.getCallback());
        // Type 1 prints with a callback and type 3 uses the fast call; any other value, such as 2,
        // uses plain printBitmap.
        switch (algorithmType) {
            case 1:
                PrinterApi.printBitmapWithCallback(bitmap, subscriber, printCount);
                break;
            case 3:
                PrinterApi.printBitmapFast(bitmap, subscriber, printCount);
                break;
            default:
                PrinterApi.printBitmap(bitmap, subscriber, printCount);
                break;
        }
    }
}
