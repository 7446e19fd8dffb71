/*
 * Scales a bitmap to the print width in the background, then thresholds it with the dpi and copies
 * values from AppConfig. When thresholding is skipped or yields nothing, it falls back to a plain
 * copy of the scaled bitmap.
 */
package app.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import imaging.BitmapBatchProcessor;
import app.AppConfig;
import app.util.BitmapUtils;
import cn.lanlavo.international.utils.LogUtils;
import device.DeviceManager;

public class ThresholdBitmapTask extends CallbackTask {
    private Bitmap bitmap;

    public ThresholdBitmapTask(Context context, Bitmap bitmap, long flag) {
        super(context, flag);
        this.bitmap = bitmap;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        Bitmap result = null;
        try {
            //scale image
            bitmap = BitmapUtils.scaleBitmap(bitmap, DeviceManager.getInstance().getPrintWidth());
            LogUtils.log("Binary Byte: = " + AppConfig.copies);
            // A copies value of -1 skips thresholding and goes straight to the copy fallback.
            if (AppConfig.copies == -1) {
                result = null;
            } else {
                result = BitmapBatchProcessor.threshold(bitmap, AppConfig.dpi, AppConfig.copies);
            }
            if (result == null) {
                // The copy is made immutable with the configured bitmap config. An exception
                // anywhere in the block leaves the result null.
                result = bitmap.copy(AppConfig.bitmapConfig, false);
            }
        } catch (Exception e) {
            Log.e(tag, "Exception = " + e.toString());
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
    }
}
