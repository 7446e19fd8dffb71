/*
 * Supplies the two work paths. Disk IO tasks go to a fixed pool of four named threads, and
 * main-thread tasks are posted to a Handler on the main Looper, created on the first post. The
 * Handler is asynchronous where possible, so posted tasks are not held behind synchronization
 * barriers. On API 28 and up it comes from Handler.createAsync, below that from the hidden
 * three-argument constructor by reflection, and otherwise it is a plain Handler.
 */
package taskexecutor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class DefaultTaskExecutor extends TaskExecutor
{
    // 主线程Handler初始化加锁
    private final Object lock = new Object();
    // IO的线程池
    private final ExecutorService diskIO;

    // 主线程的Handler
    @Nullable private volatile Handler mainHandler;

    /**
     * 任务执行器的构造函数，执行器内部开辟了一个4线程的线程池来进行IO处理。
     */
    public DefaultTaskExecutor()
    {
        // At most four IO tasks run at once, and the rest wait in the pool's unbounded queue.
        diskIO = Executors.newFixedThreadPool(4, new ThreadFactory()
        {
            private final AtomicInteger mThreadId = new AtomicInteger(0);

            @Override
            public Thread newThread(Runnable runnable)
            {
                Thread thread = new Thread(runnable);

                // 这里使用原子操作防止可能发生的多线程之间的竞争（原子操作是不可分割的）
                thread.setName("arch_disk_io_" + mThreadId.getAndIncrement());

                return thread;
            }
        });
    }

    /**
     * 在磁盘IO上执行任务
     */
    @Override
    public void executeOnDiskIO(@NonNull Runnable runnable)
    {
        diskIO.execute(runnable);
    }

    /**
     * 检测当前是不是在主线程
     */
    @Override
    public boolean isMainThread()
    {
        // Compares the main Looper's thread with the calling thread, so this works before any
        // Handler exists.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    @Override
    public void postToMainThread(@NonNull Runnable runnable)
    {
        // The volatile read skips the lock once the Handler exists; the second check under the
        // lock makes sure only one Handler is ever created.
        if (mainHandler == null)
        {
            synchronized (lock)
            {
                if (mainHandler == null)
                {
                    mainHandler = createHandler(Looper.getMainLooper());
                }
            }
        }

        mainHandler.post(runnable);
    }

    @NonNull
    private static Handler createHandler(@NonNull Looper looper)
    {
        // 直接初始化的异步Handler
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            return Api28Impl.createAsync(looper);
        }
        // 反射的方式初始化异步的Handler
        try
        {
            // Looks up the hidden constructor (Looper, Callback, async); passing a null callback
            // and true yields an asynchronous Handler.
            Constructor<Handler> constructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class);
            return constructor.newInstance(looper, null, true);
        }
        catch (IllegalAccessException ignored)
        {
        }
        catch (InstantiationException ignored)
        {
        }
        catch (NoSuchMethodException ignored)
        {
        }
        catch (InvocationTargetException ignored)
        {
        }

        // 反射的方式失败之后，返回普通的Handler
        return new Handler(looper);
    }

    //创建异步的Handler
    @RequiresApi(28)
    private static class Api28Impl
    {
        @NonNull
        public static Handler createAsync(@NonNull Looper looper)
        {
            return Handler.createAsync(looper);
        }
    }
}
