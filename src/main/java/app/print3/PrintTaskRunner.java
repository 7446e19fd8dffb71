/*
 * Runs a ScaleBitmapTask on the given bitmap and hands its result to the callback; PrintManager
 * uses it for single prints that are not quick prints.
 */
package app.print3;

import android.content.Context;
import android.graphics.Bitmap;

import app.asynctask.CallbackTask;
import app.asynctask.ScaleBitmapTask;

class PrintTaskRunner {

    static void executeBitmapTask(Context context, Bitmap bitmap, CallbackTask.ResultCallback callback) {
        ScaleBitmapTask asyncTask = new ScaleBitmapTask(context, bitmap);
        asyncTask.execute();
        asyncTask.setCallback(callback);
    }
}
