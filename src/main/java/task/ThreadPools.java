/*
 * A lazily created, synchronized singleton owning one replaceable fixed pool; getExecutor and
 * shutdown lock on the same instance, so a pool is never built and shut down at the same time.
 */
package task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background pool for image and OCR work. shutdown() ends the current pool; the next
 * getExecutor() starts a new one.
 */
public class ThreadPools {

    private static ThreadPools instance;

    private ExecutorService executor;

    private ThreadPools() {
    }

    public static synchronized ThreadPools getInstance() {
        if (instance == null) {
            instance = new ThreadPools();
        }
        return instance;
    }

    public synchronized ExecutorService getExecutor() {
        // The isShutdown check also replaces a pool that a holder shut down directly.
        if (executor == null || executor.isShutdown()) {
            // Thread count is max(2, cores): 8 cores give 8 threads, 1 core gives 2.
            executor = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
        }
        return executor;
    }

    public synchronized void shutdown() {
        if (executor != null) {
            // Tasks already submitted still run, but the old pool rejects new ones, so callers
            // should fetch the executor again rather than keep it.
            executor.shutdown();
            executor = null;
        }
    }
}
