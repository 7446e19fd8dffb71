/*
 * Scales a bitmap to the device's print width on a background thread and converts it with the
 * batch processor's binary print routine. The resulting bitmap, or null after any exception, goes
 * to the inherited callback.
 */
package app.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import imaging.BitmapBatchProcessor;
import app.util.BitmapUtils;
import device.DeviceManager;

public class PixelGridTask extends CallbackTask {
    private Bitmap bitmap;
    private int[][] grid = null;

    public PixelGridTask(Context context, Bitmap bitmap) {
        // Passing false means this constructor never shows a progress dialog.
        super(context, false);
        this.bitmap = bitmap;
    }

    public PixelGridTask(Context context, Bitmap bitmap, long flag) {
        super(context, flag);
        this.bitmap = bitmap;
    }

    public PixelGridTask(Context context, Bitmap bitmap, int[][] grid, long flag) {
        this(context, bitmap, flag);
        this.grid = grid;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        Bitmap result = null;
        try {
            //scale image
            bitmap = BitmapUtils.scaleBitmap(bitmap, DeviceManager.getInstance().getPrintWidth());
            result = BitmapBatchProcessor.printBinary(bitmap, null);
        } catch (Exception e) {
            // Errors are logged under the subclass name, and the method then returns null.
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
