/*
 * Eagerly created process-wide singleton around one cached thread pool, which starts threads on
 * demand and reuses idle ones, so submitted tasks do not wait for one another.
 */
package app.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work on one shared pool of worker threads.
 */
public class ThreadManager {

    private static final ThreadManager INSTANCE = new ThreadManager();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
