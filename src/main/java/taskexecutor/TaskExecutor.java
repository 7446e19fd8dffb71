/*
 * Abstract contract for running work on a disk IO thread or on the main thread. Subclasses supply
 * the three primitives, and executeOnMainThread builds on isMainThread and postToMainThread.
 */
package taskexecutor;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public abstract class TaskExecutor
{
    /**
     * 在磁盘输入输出线程执行任务
     */
    public abstract void executeOnDiskIO(@NonNull Runnable runnable);

    /**
     * 是否为主线程
     */
    public abstract boolean isMainThread();

    /**
     * 将任务投递到主线程执行
     */
    public abstract void postToMainThread(@NonNull Runnable runnable);

    /**
     * 在主线程中执行任务
     * @param runnable 需要执行的任务
     */
    public void executeOnMainThread(@NonNull Runnable runnable)
    {
        // On the main thread the task runs inline and finishes before this returns; from any other
        // thread it is posted, and this returns at once.
        if (isMainThread())
        {
            runnable.run();
        }
        else
        {
            postToMainThread(runnable);
        }
    }

}
