package rx.subscriptions;

import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;
import rx.functions.Action0;

/**
 * Subscription that calls its action once when it gets unsubscribed.
 */
public final class a_2 implements Subscription {
    final AtomicReference<Action0> b;

    /**
     * Sentinel for the unsubscribed state. It is compared by identity, so it must never be handed
     * out as a real action.
     */
    static final Action0 c = new Action0() {
        @Override
        public void call() {
            // do nothing
        }

    };

    private a_2(Action0 action) {
        this.b = new AtomicReference<Action0>(action);
    }

    /**
     * Provides a Subscription that wraps an Action0.
     *
     * @param action
     *            an Action0 to wrap
     * @return {@code action} wrapped as a Subscription
     */
    public static a_2 a(final Action0 action) {
        return new a_2(action);
    }

    @Override
    public boolean isUnsubscribed() {
        return b.get() == c;
    }

    @Override
    public void unsubscribe() {
        if (b.get() != c) {
            // getAndSet gives the original action to one caller only, so it runs at most once even
            // under concurrent calls. A null action is skipped.
            Action0 a = b.getAndSet(c);
            if (a != null && a != c) {
                a.call();
            }
        }
    }
}
