/*
 * Tasks queued through execute are posted to the looper's queue, so they run after anything
 * already queued and never inline on the calling thread.
 */
package handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler that runs small tasks on a looper's thread: the main thread unless another looper is
 * given.
 */
public class TaskHandler extends Handler {

    public TaskHandler() {
        this(Looper.getMainLooper());
    }

    public TaskHandler(Looper looper) {
        super(looper);
    }

    /**
     * Queues the task on this handler's thread.
     */
    public void execute(Runnable task) {
        post(task);
    }
}
