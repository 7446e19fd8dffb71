/*
 * Background task that turns a list of bitmaps into print-ready bitmaps. Each slice is scaled to
 * the device print width, optionally binarised with BitmapBatchProcessor, rescaled to that width
 * and added to the returned list in input order. The input list is shared with the caller and is
 * emptied when the task finishes, so one task instance consumes its input in a single run.
 */
package app.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import app.asynctask.CallbackTask;
import app.util.BitmapUtils;
import cn.lanlavo.international.utils.LogUtils;
import device.DeviceManager;
import imaging.BitmapBatchProcessor;

import java.util.ArrayList;
import java.util.List;

public class SliceBitmapTask extends CallbackTask {
    private List<Bitmap> slices;
    private Bitmap sourceBitmap;
    private int[][] pixelMatrix = null;
    private boolean applyFilter;

    /**
     * The list is stored by reference, not copied, so the caller's list is the one cleared at the
     * end of doInBackground.
     */
    public SliceBitmapTask(Context context, List<Bitmap> slices, boolean applyFilter, long token) {
        super(context, token);
        this.slices = slices;
        this.applyFilter = applyFilter;
    }

    @Override
    protected ArrayList<Bitmap> doInBackground(Void... params) {
        if (this.sourceBitmap != null) {
            this.slices = new ArrayList();
            float bitmapHeight = (float) this.sourceBitmap.getHeight();
            // Tall bitmaps are cut into slices of at most 10000 px height
            if (bitmapHeight >= 10000.0f) {
                double sliceCountDouble = (double) (bitmapHeight / 10000.0f);
                int sliceCount = (int) Math.floor(sliceCountDouble);
                for (int i = 0; i < sliceCount; i++) {
                    Bitmap slicedMap = Bitmap.createBitmap(this.sourceBitmap, 0, (int) (((float) i) * 10000.0f), this.sourceBitmap.getWidth(), (int) 10000.0f);
                    this.slices.add(slicedMap);
                    LogUtils.log(this.tag + " : " + String.valueOf(i));
                }
                if (((double) sliceCount) < sliceCountDouble) {
                    Bitmap slicedMap = Bitmap.createBitmap(this.sourceBitmap, 0, (int) (((float) sliceCount) * 10000.0f), this.sourceBitmap.getWidth(), (int) (bitmapHeight - (((float) sliceCount) * 10000.0f)));
                    this.slices.add(slicedMap);
                    LogUtils.log(this.tag + " More ");
                }
                this.sourceBitmap.recycle();
            } else {
                LogUtils.log(this.tag + " SingleBitmap ");
                this.slices.add(this.sourceBitmap);
            }
        }
        ArrayList<Bitmap> results = new ArrayList();
        for (Bitmap slice : this.slices) {
            try {
                // The print width is read from the DeviceManager singleton for every slice, so all
                // slices in one run use whatever width the device reports at that moment.
                int printWidth = DeviceManager.getInstance().getPrintWidth();
                Bitmap scaled = BitmapUtils.scaleBitmap(slice, printWidth);
                if (this.applyFilter) {
                    // Binarisation runs on the already scaled bitmap, so the filter works at print
                    // resolution rather than on the full-size source.
                    scaled = BitmapBatchProcessor.printBinary(scaled, this.pixelMatrix);
                }
                // The filtered bitmap is scaled to printWidth again before it is collected, so the
                // list holds the output of this second step.
                scaled = BitmapUtils.scaleToWidth(scaled, printWidth);
                results.add(scaled);
            } catch (Exception e) {
                Log.e(this.tag, "Exception = " + e.toString());
                e.printStackTrace();
            }
        }
        // Clearing empties the caller's list and nulling drops the reference; the loop above needs
        // a non-null list, so the task is meant to run only once.
        this.slices.clear();
        this.slices = null;
        return results;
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
