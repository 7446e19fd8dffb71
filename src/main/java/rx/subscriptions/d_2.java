package rx.subscriptions;

import rx.Subscription;
import rx.functions.Action0;

/**
 * Helper methods and utilities for creating and working with {@link Subscription} objects
 */
public final class d_2 {
    /**
     * One instance serves every caller of b. It holds no state, so sharing it needs no
     * coordination.
     */
    private static final a_2 a = new a_2();

    /**
     * Converts an {@link Action0} to a Subscription.
     *
     * @param unsubscribe
     *            {@link Action0} to convert
     * @return {@link Subscription} equivalent of {@link Action0}
     */
    public static Subscription a(final Action0 unsubscribe) {
        return rx.subscriptions.a_2.a(unsubscribe);
    }
    /**
     * A {@link Subscription} that does nothing.
     *
     * @return a {@link Subscription} that does nothing
     */
    public static Subscription b() {
        return a;
    }
    
    static final class a_2 implements Subscription {
        @Override
        public boolean isUnsubscribed() {
            // Always reports unsubscribed, which is why RefCountSubscription.a returns it once the
            // main subscription is gone.
            return true;
        }

        @Override
        public void unsubscribe() {
        }
    }
}
