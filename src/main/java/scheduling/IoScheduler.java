/*
 * Holds one lazily created, process-wide set of RxJava schedulers for io, computation and
 * new-thread work. Each scheduler comes from the registered schedulers hook, or is a default
 * RxJava one when the hook returns null. The public getters route the stored scheduler through
 * RxJavaHooks, so hook overrides apply on every call. Creation takes no lock: racing threads may
 * each build a set, but only one set is kept.
 */
package scheduling;

import java.util.concurrent.atomic.AtomicReference;

import rx.Scheduler;
import rx.internal.schedulers.SchedulerLifecycle;

import rx.plugins.RxJavaHooks;
import rx.plugins.RxJavaPlugins;
import rx.plugins.RxJavaSchedulersHook;

public final class IoScheduler {

  /**
   * Empty until the first getter call; once set, it is never replaced.
   */
  private static final AtomicReference<IoScheduler> INSTANCE = new AtomicReference<>();

  
  private final Scheduler ioScheduler;
  private final Scheduler computationScheduler;
  private final Scheduler newThreadScheduler;

  private IoScheduler() {
    final RxJavaSchedulersHook hook =
            RxJavaPlugins.getInstance().getSchedulersHook();

    final Scheduler io = hook.getIOScheduler();
    // The hook's scheduler takes priority; null means the hook supplies no override.
    ioScheduler = io != null ? io : RxJavaSchedulersHook.createIoScheduler();

    final Scheduler computation = hook.getComputationScheduler();
    computationScheduler = computation != null ? computation : RxJavaSchedulersHook.createComputationScheduler();

    final Scheduler newThread = hook.getNewThreadScheduler();
    newThreadScheduler = newThread != null ? newThread : RxJavaSchedulersHook.createNewThreadScheduler();
  }

  /**
   * Loops until an instance is published; compareAndSet from null lets exactly one thread win.
   */
  private static IoScheduler getInstance() {
    // A thread that loses the race shuts down the schedulers it created.
    for (;;) {
      IoScheduler potentialNewInstance = INSTANCE.get();
      if (potentialNewInstance != null) {
        return potentialNewInstance;
      }

      potentialNewInstance = new IoScheduler();
      if (INSTANCE.compareAndSet(null, potentialNewInstance)) {
        return potentialNewInstance;
      } else {
        potentialNewInstance.shutdownInstance();
      }
    }
  }

  /**
   * Returns the computation scheduler passed through {@link RxJavaHooks}.
   * @return a {@link Scheduler} instance
   */
  public static Scheduler getComputationScheduler() {
    return RxJavaHooks.onComputationScheduler(getInstance().computationScheduler);
  }

  /**
   * Returns the new-thread scheduler passed through {@link RxJavaHooks}.
   * @return a {@link Scheduler} instance
   */
  public static Scheduler getNewThreadScheduler() {
    return RxJavaHooks.onNewThreadScheduler(getInstance().newThreadScheduler);
  }

  /**
   * Shuts down only the schedulers that implement SchedulerLifecycle; any others are left running.
   */
  synchronized void shutdownInstance() {
    if (ioScheduler instanceof SchedulerLifecycle) {
      ((SchedulerLifecycle)ioScheduler).shutdown();
    }
    if (computationScheduler instanceof SchedulerLifecycle) {
      ((SchedulerLifecycle)computationScheduler).shutdown();
    }
    if (newThreadScheduler instanceof SchedulerLifecycle) {
      ((SchedulerLifecycle)newThreadScheduler).shutdown();
    }
  }

}
