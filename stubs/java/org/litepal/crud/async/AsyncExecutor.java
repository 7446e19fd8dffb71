// Stand-in for LitePal (org.litepal): the async side of DataSupport. The work runs at once on a
// background thread (one at a time, in the order asked); its result goes to the listener on the
// main thread.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AsyncExecutor<R, C> {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "litepal-async");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean done;
    private R result;
    private C callback;

    protected AsyncExecutor(final Callable<R> work) {
        // Work starts at construction on one shared thread, one task at a time, whether or not a
        // listener is set; LitePal runs each task on a new thread only once listen is called.
        WORKER.execute(() -> {
            R value;
            try {
                value = work.call();
            } catch (Exception e) {
                value = onError(e);
            }
            final R finished = value;
            mainHandler.post(() -> finish(finished));
        });
    }

    /** The result given to the listener when the work throws. */
    protected abstract R onError(Exception e);

    protected abstract void deliver(C callback, R result);

    private void finish(R value) {
        C target;
        synchronized (this) {
            done = true;
            result = value;
            target = callback;
        }
        if (target != null) {
            deliver(target, value);
        }
    }

    protected void setListener(C callback) {
        boolean finished;
        R value;
        synchronized (this) {
            this.callback = callback;
            finished = done;
            value = result;
        }
        if (finished && callback != null) {
            final R delivered = value;
            mainHandler.post(() -> deliver(callback, delivered));
        }
    }
}
