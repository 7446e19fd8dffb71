/*
 * Adds the two preparation steps that its image tasks start with: the bitmap is passed through
 * Logger.prepare with the task's threshold, then copied as ARGB_8888.
 */
package app.image.task;

import android.graphics.Bitmap;

import handler.Logger;

public abstract class BaseImageTask extends ImageTask {


    public BaseImageTask(Bitmap bitmap, int threshold) {
        super(bitmap, threshold);
    }



    protected Bitmap preprocess(Bitmap bitmap) {
        return Logger.prepare(bitmap, this.threshold);
    }

    /**
     * Bitmap.copy returns a new ARGB_8888 bitmap; mutable decides whether the copy can be changed.
     */
    protected Bitmap copyBitmap(Bitmap bitmap, boolean mutable) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, mutable);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
    }


}
