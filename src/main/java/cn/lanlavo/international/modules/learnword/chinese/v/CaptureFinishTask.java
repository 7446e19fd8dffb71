/*
 * Posted to the activity's handler by ScrollCaptureTask along with the full-height slices. With no
 * remainder it hides progress and prints them at once. Otherwise it shrinks the canvas to the
 * remainder height, posts ScrollToBottomTask on the scroll view and schedules AppendLastSliceTask
 * 200 ms later for the final capture.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import android.view.ViewGroup;

import cn.lanlavo.international.lib_printer.print.model.PrintMultiConfigModel;

import java.util.ArrayList;

import app.print3.PrintManager;

class CaptureFinishTask implements Runnable {
    final ScrollCaptureTask task;
    final ArrayList bitmaps;

    CaptureFinishTask(ScrollCaptureTask scrollCaptureTask, ArrayList bitmaps) {
        this.task = scrollCaptureTask;
        this.bitmaps = bitmaps;
    }

    @Override
    public void run() {
        if (task.activity.isActivityInactivation())
            return;
        // For example, 2500 px of content over a 1000 px canvas leaves 500, so the canvas becomes
        // 500 px tall for the last slice.
        if (task.remainderHeight > 0) {
            ViewGroup.LayoutParams layoutParams = task.canvas.getLayoutParams();
            layoutParams.height = task.remainderHeight;
            task.canvas.setLayoutParams(layoutParams);
            task.scrollView.post(new ScrollToBottomTask(this));
            BookPoetryDetailActivity.getHandler(task.activity).postDelayed(new AppendLastSliceTask(this), 200);
        } else {
            task.activity.progressHide();
            PrintMultiConfigModel printMultiConfigModel = new PrintMultiConfigModel(bitmaps, 1);
            PrintManager.getInstance().print(task.activity, false, printMultiConfigModel, false, 0);
            BookPoetryDetailActivity.refreshTabs(task.activity);
        }
    }
}
