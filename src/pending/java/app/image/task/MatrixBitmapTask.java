/*
 * Prepares the held bitmap and dithers a mutable copy with the caller's matrix through
 * BitmapBatchProcessor.ditherWithMatrix, then returns the resulting Bitmap. If that call returns
 * null, the undithered copy is returned; an exception gives null.
 */
package app.image.task;

import android.graphics.Bitmap;
import android.util.Log;

import context.BitmapBatchProcessor;

public class MatrixBitmapTask extends BaseImageTask {



    /**
     * Kept by reference from the constructor, so changing the array before the task runs changes
     * the result.
     */
    private int[][] matrix;

    public MatrixBitmapTask(Bitmap bitmap, int[][] matrix, int Threshold) {
        super(bitmap, Threshold);
        this.matrix = matrix;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {

        try {
            bitmap = preprocess(bitmap);

            bitmap = copyBitmap(bitmap, true);

            Bitmap afterDither = BitmapBatchProcessor.ditherWithMatrix(bitmap, this.matrix);

            if (afterDither == null) {
                // 处理结果为空时，返回不可修改的副本
                afterDither = copyBitmap(bitmap, false);
            }
            return afterDither;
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
