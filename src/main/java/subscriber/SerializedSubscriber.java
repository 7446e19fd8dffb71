/*
 * A thread that finds another thread emitting queues its notification in a ValueBuffer under this
 * object's lock and returns. The emitting thread delivers the queued items after its own onNext.
 * Only onNext drains the queue, so a terminal event queued during emission is delivered by that
 * drain loop.
 */
package subscriber;

import rx.Observer;
import rx.exceptions.Exceptions;
import rx.exceptions.OnErrorThrowable;
import rx.internal.operators.NotificationLite;

/**
 * Serializes access to the onNext, onError and onCompleted methods of a
 * subscriber.
 * <p>
 * The emission should complete with a call to onError or onCompleted.
 */
public class SerializedSubscriber<T> implements Observer<T> {
    /**
     * The wrapped observer is called only by the thread that set emitting to true.
     */
    private final Observer<? super T> actual;
    /**
     * Set once a terminal event has been received or delivery has failed.
     */
    private volatile boolean terminated;
    /**
     * Guarded by this.
     */
    private boolean emitting;
    /**
     * Guarded by this.
     */
    private ValueBuffer queue;

    /**
     * Constructs a serializing wrapper around another subscriber.
     * @param actual the subscriber to wrap, not null (not verified)
     */
    public SerializedSubscriber(Observer<? super T> actual) {
        this.actual = actual;
    }

    @Override
    public void onCompleted() {
        // This unlocked read of the volatile flag is a fast path; the check is repeated inside the
        // lock because another thread may set the flag in between.
        if (terminated) {
            return;
        }
        synchronized (this) {
            if (terminated) {
                return;
            }
            terminated = true;
            // terminated is already set, so any later call is dropped, while the queued completion
            // still reaches actual through the emitting thread's drain.
            if (emitting) {
                ValueBuffer q = queue;
                if (q == null) {
                    q = new ValueBuffer();
                    queue = q;
                }
                q.add(NotificationLite.completed());
                return;
            }

            emitting = true;
        }

        actual.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        // Fatal errors are rethrown before any state changes, so they are never queued.
        Exceptions.throwIfFatal(e);
        if (terminated) {
            return;
        }
        synchronized (this) {
            if (terminated) {
                return;
            }
            terminated = true;
            if (emitting) {
                ValueBuffer q = queue;
                if (q == null) {
                    q = new ValueBuffer();
                    queue = q;
                }
                q.add(NotificationLite.error(e));
                return;
            }

            emitting = true;
        }

        actual.onError(e);
    }

    @Override
    public void onNext(T t) {
        if (terminated) {
            return;
        }
        synchronized (this) {
            if (terminated) {
                return;
            }
            if (emitting) {
                ValueBuffer q = queue;
                if (q == null) {
                    q = new ValueBuffer();
                    queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }

            emitting = true;
        }
        // If delivery throws, the stream ends: throwOrReport rethrows fatal errors and otherwise
        // sends the error to actual.onError with t attached. emitting stays true, so items queued
        // meanwhile are not delivered.
        try {
            actual.onNext(t);
        } catch (Throwable e) {
            terminated = true;
            Exceptions.throwOrReport(e, actual, t);
            return;
        }

        // drain whatever was queued by other threads while emitting
        for (;;) {
            ValueBuffer localQueue;
            // The lock is held only to take the queue out, never while calling actual. emitting is
            // cleared in the same lock that finds the queue empty, so an item cannot be queued
            // after the last check and then left behind.
            synchronized (this) {
                localQueue = queue;
                if (localQueue == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }
            // The array is longer than the number of items added, and its unused slots are null,
            // so the first null marks the end of the batch.
            for (Object v : localQueue.items) {
                if (v == null) {
                    break;
                }
                try {
                    // accept delivers the notification and returns true for a completion or an
                    // error, which ends draining.
                    if (NotificationLite.accept(actual, v)) {
                        terminated = true;
                        return;
                    }
                } catch (Throwable e) {
                    terminated = true;
                    Exceptions.throwIfFatal(e);
                    actual.onError(OnErrorThrowable.addValueAsLastCause(e, t));
                    return;
                }
            }
        }
    }

    /**
     * An append-only growable array. It is never cleared; a drained buffer is dropped by setting
     * queue to null, and a new one is made on the next add.
     */
    static final class ValueBuffer {
        /** The array of values. */
        Object[] items;
        /** The available position. */
        int size;

        public void add(Object value) {
            int s = size;
            Object[] a = items;
            if (a == null) {
                a = new Object[16];
                items = a;
            } else
            if (s == a.length) {
                // The array grows by a quarter each time it fills: 16, then 20, 25 and 31 slots.
                Object[] array = new Object[s + (s >> 2)];
                System.arraycopy(a, 0, array, 0, s);
                items = array;
                a = array;
            }
            a[s] = value;
            size = s + 1;
        }
    }
}
