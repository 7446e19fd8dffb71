/*
 * Runs the same prepare, copy and BitmapBatchProcessor.dither steps as DitherEncodeTask, but
 * returns the processed Bitmap instead of encoded bytes. Any exception gives null.
 */
package app.image.task;

import android.graphics.Bitmap;
import android.util.Log;

import context.BitmapBatchProcessor;

public class GrayBitmapTask extends BaseImageTask {

    public GrayBitmapTask(Bitmap bitmap, int threshold) {
        super(bitmap, threshold);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {

        try {
            bitmap = preprocess(bitmap);

            bitmap = copyBitmap(bitmap, true);

            Bitmap afterGray = BitmapBatchProcessor.dither(bitmap, 255, 4);

            if (afterGray == null) {
                // 处理结果为空时，返回不可修改的副本
                afterGray = copyBitmap(bitmap, false);
            }
            // The result is a Bitmap even when the fallback copy is used, so the callback receives
            // either a Bitmap or null.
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
