/*
 * Prepares the held bitmap, dithers a mutable copy with the caller's matrix through
 * BitmapBatchProcessor.ditherWithMatrix, and encodes the result with the threshold into bytes for
 * the ResultCallback. Any exception is logged and gives null.
 */
package app.image.task;

import android.graphics.Bitmap;
import android.util.Log;

import context.BitmapBatchProcessor;

public class MatrixEncodeTask extends BaseImageTask {



    private int[][] matrix;



    public MatrixEncodeTask(Bitmap bitmap, int[][] matrix, int threshold) {
        super(bitmap, threshold);
        this.matrix = matrix;
    }

    @Override
    protected byte[] doInBackground(Void... params) {

        try {
            bitmap = preprocess(bitmap);

            bitmap = copyBitmap(bitmap, true);

            Bitmap afterDither = BitmapBatchProcessor.ditherWithMatrix(bitmap, this.matrix);

            // A null from ditherWithMatrix falls back to an immutable copy of the prepared bitmap,
            // so encode still gets a bitmap.
            if (afterDither == null) {

                afterDither = copyBitmap(bitmap, false);
            }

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
