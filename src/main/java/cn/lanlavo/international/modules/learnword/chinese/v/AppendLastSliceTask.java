/*
 * Final step of the long-poem print when a remainder slice exists; it runs on the activity's
 * handler 200 ms after CaptureFinishTask shrank the canvas and posted the bottom scroll. It
 * renders the canvas once more as the last bitmap, hides progress, restores the canvas height,
 * sends every slice to PrintManager and then restores the tab styling.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import cn.lanlavo.international.lib_printer.print.model.PrintMultiConfigModel;
import cn.lanlavo.international.utils.ViewBitmapUtils;
import app.print3.PrintManager;

class AppendLastSliceTask implements Runnable {
    final CaptureFinishTask finishTask;

    AppendLastSliceTask(CaptureFinishTask finishTask) {
        this.finishTask = finishTask;
    }

    @Override
    public void run() {
        // Does nothing once the activity is no longer active.
        if (finishTask.task.activity.isActivityInactivation())
            return;
        Bitmap last = ViewBitmapUtils.createBitmap(finishTask.task.canvas);
        finishTask.bitmaps.add(last);
        finishTask.task.activity.progressHide();
        ViewGroup.LayoutParams layoutParams = finishTask.task.canvas.getLayoutParams();
        // WRAP_CONTENT undoes the height set for the remainder slice.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        finishTask.task.canvas.setLayoutParams(layoutParams);
        PrintMultiConfigModel model = new PrintMultiConfigModel(finishTask.bitmaps, 1);
        PrintManager.getInstance().print(finishTask.task.activity, false, model, false, 0);
        BookPoetryDetailActivity.refreshTabs(finishTask.task.activity);
    }
}
