/*
 * Scrolls on the UI thread to the same offset past the full slices, after CaptureFinishTask has
 * set the canvas to the remainder height.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

class ScrollToBottomTask implements Runnable {
    final CaptureFinishTask finishTask;

    ScrollToBottomTask(CaptureFinishTask finishTask) {
        this.finishTask = finishTask;
    }

    @Override
    public void run() {
        if (finishTask.task.activity.isActivityInactivation())
            return;
        finishTask.task.scrollView.scrollTo(0, (finishTask.task.sliceCount + 1) * finishTask.task.sliceHeight);
    }
}
