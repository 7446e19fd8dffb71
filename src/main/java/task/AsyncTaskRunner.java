/*
 * Static runner for AsyncTask2 jobs: execute submits the job to a shared cached pool, then posts
 * onSuccess or onFailed to the main looper, so both callbacks may touch views.
 */
package task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread and hands its result to onSuccess on the main thread; an
 * exception thrown in the background goes to onFailed with its message instead.
 */
public class AsyncTaskRunner {

    /**
     * A cached pool makes threads as needed and reuses idle ones, so concurrent tasks do not wait
     * for each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract static class AsyncTask2<T> {
        public abstract T doInBackground();

        public void onSuccess(T result) {
        }

        public void onFailed(String message) {
        }
    }

    /**
     * BackgroundTask and Task add nothing to AsyncTask2; any subclass of either works with
     * execute.
     */
    public abstract static class BackgroundTask<T> extends AsyncTask2<T> {
    }

    public abstract static class Task<T> extends AsyncTask2<T> {
    }

    public static <T> void execute(final AsyncTask2<T> task) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The result is final so the posted Runnable can capture it; a null result is
                    // passed on as it is.
                    final T result = task.doInBackground();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            task.onSuccess(result);
                        }
                    });
                } catch (final RuntimeException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            task.onFailed(e.getMessage());
                        }
                    });
                }
            }
        });
    }
}
