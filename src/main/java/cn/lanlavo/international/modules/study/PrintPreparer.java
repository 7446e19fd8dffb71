/*
 * Runs off the main thread to score a captured bitmap with BitmapUtils.countPixels for the current
 * device series. It then hands the score to PrintResultTask through the activity's print handler.
 */
package cn.lanlavo.international.modules.study;

import android.graphics.Bitmap;

import device.DeviceManager;

import cn.lanlavo.international.utils.LogUtils;

import bitmap.process.BitmapUtils;

class PrintPreparer implements Runnable {
    final StudyPrintPreviewActivity activity;
    final Bitmap bitmap;

    PrintPreparer(StudyPrintPreviewActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (activity.isActivityInactivation()) {
            return;
        }
        int textSuitablePrint = BitmapUtils.countPixels(bitmap, DeviceManager.getInstance().getDevSeries());
        LogUtils.debug("textSuitablePrint : " + textSuitablePrint);
        if (StudyPrintPreviewActivity.getPrintHandler(activity) != null) {
            // Posting returns the result to the thread that created the handler.
            StudyPrintPreviewActivity.getPrintHandler(activity).post(new PrintResultTask(this, textSuitablePrint));
        }
    }
}
