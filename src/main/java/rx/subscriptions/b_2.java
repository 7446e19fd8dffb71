package rx.subscriptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.exceptions.Exceptions;

/**
 * Subscription that can contain multiple other Subscriptions and will unsubscribe from all of them at the same time.
 */
public final class b_2 implements Subscription {

    private Set<Subscription> b;
    /**
     * Volatile, so the checks outside the lock see a true that was written inside it.
     */
    private volatile boolean c;

    /**
     * Every member is unsubscribed even if some throw; the collected failures are rethrown
     * together afterwards. A null collection means nothing was ever added.
     */
    private static void c(final Collection<Subscription> subscriptions) {
        if (subscriptions == null) {
            return;
        }

        List<Throwable> es = null;
        for (Subscription s : subscriptions) {
            try {
                s.unsubscribe();
            } catch (Throwable e) {
                if (es == null) {
                    es = new ArrayList<Throwable>();
                }
                es.add(e);
            }
        }
        Exceptions.throwIfAny(es);
    }

    /**
     * Adds a new {@link Subscription} to this composite if the composite is not yet unsubscribed.
     * If the composite <em>is</em> unsubscribed, the new {@code Subscription} is unsubscribed as well.
     *
     * @param s
     *            the {@link Subscription} to add
     */
    public void a(final Subscription s) {
        // An already unsubscribed subscription is neither stored nor touched again.
        if (s.isUnsubscribed()) {
            return;
        }
        if (!c) {
            synchronized (this) {
                // Rechecked under the lock because unsubscribe may have run between the first
                // check and acquiring it.
                if (!c) {
                    if (b == null) {
                        // Created lazily, so a composite that never gets a member allocates no
                        // set. Adding the same subscription twice stores it once.
                        b = new HashSet<Subscription>(4);
                    }
                    b.add(s);
                    return;
                }
            }
        }
        // call after leaving the synchronized block so we're not holding a lock while executing this
        s.unsubscribe();
    }

    /**
     * Removes a {@link Subscription} from this composite, and unsubscribes it if it was contained.
     *
     * @param s
     *            the {@link Subscription} to remove
     */
    public void b(final Subscription s) {
        if (!c) {
            boolean unsubscribe = false;
            synchronized (this) {
                // A null set means nothing was ever added, so there is nothing to remove.
                if (c || b == null) {
                    return;
                }
                unsubscribe = b.remove(s);
            }
            // if we removed successfully we then need to call unsubscribe on it (outside of the lock)
            if (unsubscribe) {
                s.unsubscribe();
            }
        }
    }

    @Override
    public boolean isUnsubscribed() {
        return c;
    }
    
    /**
     * Unsubscribing from this composite will in turn unsubscribe from all of its
     * {@link Subscription}s.
     */
    @Override
    public void unsubscribe() {
        if (!c) {
            Set<Subscription> toUnsubscribe;
            synchronized (this) {
                if (c) {
                    return;
                }
                // The flag is set and the set detached under one lock. A concurrent add either
                // lands in the detached set or sees the flag and unsubscribes its argument itself.
                c = true;
                toUnsubscribe = b;
                b = null;
            }
            
            // we will only get here once
            c(toUnsubscribe);
        }
    }
}
