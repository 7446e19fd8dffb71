/*
 * Prepares the held bitmap, dithers a mutable copy with BitmapBatchProcessor, and encodes the
 * result with the threshold into bytes for the ResultCallback. Any exception is logged and gives a
 * null result.
 */
package app.image.task;

import android.graphics.Bitmap;
import android.util.Log;

import context.BitmapBatchProcessor;

public class DitherEncodeTask extends BaseImageTask {

    public DitherEncodeTask(Bitmap bitmap, int threshold) {
        super(bitmap, threshold);
    }

    @Override
    protected byte[] doInBackground(Void... params) {

        try {
            // Reassigns the field, so from here on the task's bitmap is the prepared one rather
            // than the caller's.
            bitmap = preprocess(bitmap);

            bitmap = copyBitmap(bitmap, true);

            Bitmap afterDither = BitmapBatchProcessor.dither(bitmap, 255, 4);

            if (afterDither == null) {
                // 处理结果为空时，返回不可修改的副本
                afterDither = copyBitmap(bitmap, false);
            }

            // The threshold is used twice: once in preprocess and again here in encode.
            byte[] data = BitmapBatchProcessor.encode(afterDither, threshold);
            return data;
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
