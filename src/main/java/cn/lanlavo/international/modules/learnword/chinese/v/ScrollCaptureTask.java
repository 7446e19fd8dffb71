/*
 * Background capture loop for long poems. For each full slice it scrolls to i times sliceHeight,
 * waits 200 ms and renders the canvas into a bitmap. It then scrolls past the last full slice and,
 * if the activity still has a handler, posts CaptureFinishTask with the list. A null handler,
 * which onDestroy sets, ends the loop with nothing posted.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.widget.ScrollView;

import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;

import java.util.ArrayList;

class ScrollCaptureTask implements Runnable {
    final BookPoetryDetailActivity activity;
    final int sliceCount;
    final ScrollView scrollView;
    final int sliceHeight;
    final View canvas;
    final int remainderHeight;

    ScrollCaptureTask(BookPoetryDetailActivity activity, int sliceCount, ScrollView scrollView, int sliceHeight, View canvas, int remainderHeight) {
        this.activity = activity;
        this.sliceCount = sliceCount;
        this.scrollView = scrollView;
        this.sliceHeight = sliceHeight;
        this.canvas = canvas;
        this.remainderHeight = remainderHeight;
    }

    @Override
    public void run() {
        if (activity.isActivityInactivation())
            return;
        ArrayList<Bitmap> bitmapList = new ArrayList<>();
        // With sliceCount 2 and sliceHeight 1000, the captures happen at offsets 0 and 1000.
        for (int i = 0; i < sliceCount; i++) {
            scrollView.scrollTo(0, i * sliceHeight);
            SystemClock.sleep(200);
            Bitmap bitmap = ViewBitmapUtils.createBitmap(canvas);
            bitmapList.add(bitmap);
            LogUtils.log("index:" + i);
            if (BookPoetryDetailActivity.getHandler(activity) == null)
                return;

        }
        // In that example the offset is 3000, which ScrollView clamps to its maximum scroll, so
        // the view rests at the bottom.
        scrollView.scrollTo(0, (sliceCount + 1) * sliceHeight);
        SystemClock.sleep(200);
        if (BookPoetryDetailActivity.getHandler(activity) != null)
            BookPoetryDetailActivity.getHandler(activity).post(new CaptureFinishTask(this, bitmapList));
    }
}
