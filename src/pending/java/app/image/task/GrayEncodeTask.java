/*
 * Prepares the held bitmap, converts a mutable copy with BitmapBatchProcessor.toGray, and encodes
 * it with the threshold into bytes for the ResultCallback. When toGray returns null, the
 * unconverted copy is encoded instead. Any exception gives null.
 */
package app.image.task;

import android.graphics.Bitmap;
import android.util.Log;

import context.BitmapBatchProcessor;

public class GrayEncodeTask extends BaseImageTask {

    public GrayEncodeTask(Bitmap bitmap, int threshold) {
        super(bitmap, threshold);
    }


    @Override
    protected byte[] doInBackground(Void... params) {
        try {
            // 预处理持有的bitmap，再复制为可修改的副本

            bitmap = preprocess(bitmap);

            bitmap = copyBitmap(bitmap, true);

            Bitmap afterGray = BitmapBatchProcessor.toGray(bitmap, 0);

            if (afterGray == null) {
                afterGray = copyBitmap(bitmap, false);
            }

            // The threshold is used twice: once in preprocess and again here in encode.
            return BitmapBatchProcessor.encode(afterGray, threshold);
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
