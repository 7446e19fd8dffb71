/*
 * Base for background image jobs that hold either a Bitmap or raw bytes, plus a threshold. The
 * work runs in AsyncTask's doInBackground, and whatever it returns is passed on the main thread to
 * an optional ResultCallback.
 */
package app.image.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public abstract class ImageTask extends AsyncTask<Void, Void, Object> {

    protected Bitmap bitmap;
    protected byte[] data;

    protected int threshold;

    public ImageTask(Bitmap bitmap, int threshold) {
        this.bitmap = bitmap;
        this.threshold = threshold;
    }

    public ImageTask(byte[] data, int threshold) {
        this.data = data;
        this.threshold = threshold;
    }

    protected String logTag;
    ResultCallback resultCallback;

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onCancelled() {
    }


    @Override
    protected void onPostExecute(Object result) {
        // A null result still reaches the callback, so listeners have to check for null.
        if (resultCallback != null) {
            resultCallback.onResult(result);
        }
    }

    public interface ResultCallback {
        void onResult(Object result);
    }
}
