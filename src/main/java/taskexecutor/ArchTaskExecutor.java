/*
 * A process-wide singleton that forwards each TaskExecutor call to a delegate, which starts as the
 * DefaultTaskExecutor built in the constructor. Two static Executor adapters route execute through
 * the singleton, one to main-thread posting and one to disk IO. This lets callers hand these work
 * paths to any API that takes a plain Executor.
 */
package taskexecutor;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.concurrent.Executor;

/**
 * 任务的最终执行器
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class ArchTaskExecutor extends TaskExecutor {

    /**
     * Both adapters look up the singleton on every execute, so using an adapter first creates the
     * instance lazily.
     */
    @NonNull
    private static final Executor MAIN_THREAD_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            ArchTaskExecutor.getInstance().postToMainThread(command);
        }
    };

    @NonNull
    private static final Executor IO_THREAD_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            ArchTaskExecutor.getInstance().executeOnDiskIO(command);
        }
    };

    // 单例
    private static volatile ArchTaskExecutor INSTANCE;

    /**
     * 默认任务执行器
     */
    @NonNull
    private final TaskExecutor defaultDelegate;

    @NonNull
    private TaskExecutor delegate;

    private ArchTaskExecutor()
    {
        defaultDelegate = new DefaultTaskExecutor();
        delegate = defaultDelegate;
    }

    /**
     * 获取IO线程的任务执行器
     */
    @NonNull
    public static Executor getIoExecutor() {
        return IO_THREAD_EXECUTOR;
    }

    @NonNull
    public static ArchTaskExecutor getInstance()
    {
        // This is double-checked locking. The fast path skips the lock once the instance exists,
        // and the volatile field makes the fully constructed instance visible to other threads.
        // The second check inside the lock stops two racing threads from each creating one.
        if (INSTANCE != null)
        {
            return INSTANCE;
        }

        synchronized (ArchTaskExecutor.class)
        {
            if (INSTANCE == null)
            {
                INSTANCE = new ArchTaskExecutor();
            }
        }

        return INSTANCE;
    }

    @Override
    public void executeOnDiskIO(@NonNull Runnable runnable)
    {
        delegate.executeOnDiskIO(runnable);
    }

    @Override
    public boolean isMainThread()
    {
        return delegate.isMainThread();
    }

    @Override
    public void postToMainThread(@NonNull Runnable runnable)
    {
        delegate.postToMainThread(runnable);
    }
}
