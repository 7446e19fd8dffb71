/*
 * Thin AsyncTask adapter: each lifecycle step forwards to one BitmapProcessor method.
 */
package bitmap.process;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Runs a BitmapProcessor off the main thread: start() before, process() in the background, and
 * the result handed to setSource() on the main thread (also when it is null). A cancelled task
 * delivers nothing.
 */
public class AsyncBitmapTask extends AsyncTask<Bitmap, Void, Bitmap> {
    private final BitmapProcessor processor;

    public AsyncBitmapTask(BitmapProcessor processor) {
        this.processor = processor;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the thread that calls execute, before the background step starts; an AsyncTask
        // instance can only be executed once.
        processor.start();
    }

    @Override
    protected Bitmap doInBackground(Bitmap... bitmaps) {
        // Only the first bitmap is used; executing with no arguments passes null to process.
        return processor.process(bitmaps.length > 0 ? bitmaps[0] : null);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        processor.setSource(result);
    }
}
