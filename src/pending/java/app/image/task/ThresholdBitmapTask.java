/*
 * Prepares the held bitmap, runs BitmapBatchProcessor.toGray on a mutable copy, and returns the
 * resulting Bitmap. When toGray gives null, an immutable copy of the prepared bitmap is returned;
 * exceptions are logged and give null. Here the threshold is applied only in preprocess, since no
 * encode step follows.
 */
package app.image.task;

import android.graphics.Bitmap;
import android.util.Log;

import context.BitmapBatchProcessor;

public class ThresholdBitmapTask extends BaseImageTask {

    public ThresholdBitmapTask(Bitmap bitmap, int threshold) {
        super(bitmap, threshold);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            // 预处理持有的bitmap，再复制为可修改的副本

            bitmap = preprocess(bitmap);

            bitmap = copyBitmap(bitmap, true);

            Bitmap afterGray = BitmapBatchProcessor.toGray(bitmap, 0);

            if (afterGray == null) {
                // 处理结果为空时，返回不可修改的副本
                afterGray = copyBitmap(bitmap, false);
            }

            // Returned as a Bitmap, so the callback receives either a Bitmap or null.
            return afterGray;
        } catch (Exception e) {
            Log.e(logTag, "Exception = " + e.toString());
            e.printStackTrace();
            return null;
        }
    }


    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
    }



    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
