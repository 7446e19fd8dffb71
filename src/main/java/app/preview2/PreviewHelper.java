/*
 * Prints a preview bitmap after the user picks a paper type. printBitmap computes the paper width
 * from the view size and opens the paper type dialog with it. In the dialog callback it asks the
 * BitmapSupplier for a bitmap with the chosen flip flag, sends it to PrintManager, then calls
 * onPrintDone.
 */
package app.preview2;

import android.content.Context;
import android.graphics.Bitmap;

import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.edit.label.m.PaperTypesResult;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;

import device.DeviceManager;

import app.print3.PrintManager;

public class PreviewHelper {
    public interface BitmapSupplier {
        Bitmap getBitmap(boolean autoFlip);
        void onPrintDone();
    }

    public static float computeWidth(int printViewWidth, int printViewHeight) {
        // Adds 20 to the length computed by DeviceManager, so a calcLength of 40 gives 60.
        return DeviceManager.getInstance().calcLength(printViewWidth, printViewHeight) + 20;
    }

    public static void printBitmap(Context context, int widthPixels, int heightPixels, PaperTypesResult paperTypes, BitmapSupplier bitmapSupplier) {
        float paperWidth = PreviewHelper.computeWidth(widthPixels, heightPixels);

        DialogUtils.showPaperTypeDialog(context, paperWidth, paperTypes, (int pageNumber, boolean bflip) -> {
            // A page count of 0 or less is treated as 1, so for a width of 60 the logged paperMM
            // is 60.
            if (pageNumber <= 0) {
                pageNumber = 1;
            }
            LogUtils.debug("paperMM:" + paperWidth * pageNumber);
            if (bitmapSupplier != null) {
                Bitmap bitmap = bitmapSupplier.getBitmap(bflip);
                // A null or recycled bitmap prints nothing, and onPrintDone is not called.
                if (bitmap != null && !bitmap.isRecycled()) {
                    PrintSingleConfigModel printConfig = new PrintSingleConfigModel(bitmap, pageNumber);
                    printConfig.setCanPrintTTJ(true);
                    PrintManager.getInstance().print(context, printConfig, false);
                    bitmapSupplier.onPrintDone();
                }
            }
        });
    }
}
