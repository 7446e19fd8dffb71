/*
 * Fits a batch of bitmaps off the main thread and hands the result to a callback on the UI thread.
 * The constructor's mode goes to BitmapBatchProcessor.fitHeightImages with the first list given to
 * execute, and the input bitmaps are then recycled, so callers must not reuse them.
 */
package cn.lanlavo.international.modules.miaoscan.ui.print.a4;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import imaging.BitmapBatchProcessor;

import java.util.List;

public class ImageProcessTask extends AsyncTask<List<Bitmap>, Void, List<Bitmap>> {


    public int mode;

    public ImageProcessTask(int mode){
        this.mode = mode;
    }

    @Override
    protected List<Bitmap> doInBackground(List<Bitmap>... params) {
        List<Bitmap> raw = params[0];
        List<Bitmap> list =  BitmapBatchProcessor.fitHeightImages(raw, mode);
        // the source bitmaps are no longer needed once processed
        for (Bitmap bitmap:raw) {
            if (bitmap!=null&&!bitmap.isRecycled())
            bitmap.recycle();
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<Bitmap> list) {
        super.onPostExecute(list);
        // onFinish is called without a null check, so setListener has to be called before the task
        // completes.
        listener.onFinish(list);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public FinishCallback listener;
    public void setListener(FinishCallback listener) {
        this.listener = listener;
    }

    public interface FinishCallback{
        public void onFinish(List<Bitmap> list);
    }

}
