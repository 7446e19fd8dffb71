package rx.subscriptions;

import rx.internal.subscriptions.SequentialSubscription;
import rx.Subscription;

/**
 * Holds a single subscription that is swapped through {@link #a}.
 */
public final class c_2 implements Subscription {
    final SequentialSubscription b = new SequentialSubscription();

    /**
     * Sets an underlying subscription.
     * @param s the subscription to wrap, not null
     */
    public void a(Subscription s) {
        // Null is rejected here, so b only ever receives non-null subscriptions. What happens to
        // the previous one is left to update.
        if (s == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }

        b.update(s);
    }

    @Override
    public boolean isUnsubscribed() {
        return b.isUnsubscribed();
    }

    @Override
    public void unsubscribe() {
        b.unsubscribe();
    }
}
