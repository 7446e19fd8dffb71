/*
 * Scales a bitmap in the background, passing 600 where the other tasks pass the print width. The
 * scaled bitmap goes to the inherited callback, or null when no source bitmap was given.
 */
package app.asynctask;

import android.content.Context;
import android.graphics.Bitmap;

import app.util.BitmapUtils;

public class ScaleBitmapTask extends CallbackTask {
    private Bitmap bitmap;
    private Bitmap scaleB = null;

    public ScaleBitmapTask(Context context, Bitmap bitmap) {
        // Uses the context-only constructor, whose default flag shows a progress dialog.
        super(context);
        this.bitmap = bitmap;
    }

    private int scale(Bitmap srcBitmap) {
        scaleB = BitmapUtils.scaleBitmap(srcBitmap, 600);
        return 1;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        int ret = 0;

        if (bitmap != null) {
            ret = scale(this.bitmap);
        }
        if (ret > 0) {
            return scaleB;
        } else {
            return null;
        }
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
