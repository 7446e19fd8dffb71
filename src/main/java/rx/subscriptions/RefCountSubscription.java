package rx.subscriptions;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;

/**
 * A Subscription that only unsubscribes its inner Subscription when all
 * Subscriptions returned by the {@link #a} call have been unsubscribed, and
 * the {@link #unsubscribe} method was called.
 */
public final class RefCountSubscription implements Subscription {

	/**
	 * Immutable snapshot of the main flag and the child count. Every change builds a new instance,
	 * so a single compareAndSet on the reference swaps both values together.
	 */
	static final class a_2 {
		/** Is the main subscription unsubscribed. */
		final boolean a;
		/** Number of active subscriptions. */
		final int b;
		a_2(boolean completed, int count) {
			this.a = completed;
			this.b = count;
		}
		a_2 a() {
			return new a_2(a, b + 1);
		}
		a_2 b() {
			return new a_2(a, b - 1);
		}
		a_2 c() {
			return new a_2(true, b);
		}
	}

	static final class InnerSubscription extends AtomicInteger implements Subscription {
		private static final long serialVersionUID = 7005765588239987643L;
		final RefCountSubscription parent;

		public InnerSubscription(RefCountSubscription parent) {
			this.parent = parent;
		}

		@Override
		public boolean isUnsubscribed() {
			return get() != 0;
		}

		@Override
		public void unsubscribe() {
			// Only the 0-to-1 transition decrements the parent's count, so repeated or concurrent
			// unsubscribe calls on one child count once.
			if (compareAndSet(0, 1)) {
				parent.b();
			}
		}
	}

	/**
	 * States are only ever replaced, never mutated. The reference starts at the shared d snapshot:
	 * not unsubscribed, zero children.
	 */
	final AtomicReference<a_2> c = new AtomicReference<a_2>(d);

	static final a_2 d = new a_2(false, 0);

	private final Subscription b;

	/**
	 * Creates a RefCountSubscription by wrapping the given non-null Subscription.
	 * @param s the Subscription to wrap, not null
	 */
	public RefCountSubscription(Subscription s) {
		if (s == null) {
			throw new IllegalArgumentException("s");
		}
		this.b = s;
	}

	private void c(a_2 s) {
		// The wrapped subscription is released only when the main unsubscribe has happened and no
		// children remain active.
		if (s.a && s.b == 0) {
			// if we are completed and have no active subscriptions
			// we unsubscribe from the main subscription
			b.unsubscribe();
		}
	}

	/**
	 * Returns a new sub-Subscription, or an empty one if this
	 * RefCountSubscription is already unsubscribed.
	 *
	 * @return a new sub-Subscription
	 */
	public Subscription a() {
		AtomicReference<a_2> localState = this.c;
		for (;;) {
			a_2 state = localState.get();
			// we can't acquire more Subscription if the main is unsubscribed
			if (state.a) {
				// Hands back the shared no-op subscription, which already reports itself
				// unsubscribed, and leaves the count unchanged.
				return d_2.b();
			}

			// Retries if another thread changed the state between get and compareAndSet, so no
			// increment is lost.
			if (localState.compareAndSet(state, state.a())) {
				// then we increment the active subscriptions
				return new InnerSubscription(this);
			}
		}
	}

	/**
	 * Called by the InnerSubscription instances when they get unsubscribed.
	 */
	void b() {
		AtomicReference<a_2> localState = this.c;
		for (;;) {
			a_2 state = localState.get();
			a_2 stateNew = state.b();

			if (localState.compareAndSet(state, stateNew)) {
				// Checks the exact state this thread installed. Only the thread whose swap reaches
				// (true, 0) releases the wrapped subscription.
				c(stateNew);
				return;
			}
		}
	}

	@Override
	public boolean isUnsubscribed() {
		return c.get().a;
	}

	@Override
	public void unsubscribe() {
		AtomicReference<a_2> localState = this.c;
		for (;;) {
			a_2 state = localState.get();
			// Calls after the first return here, so the main flag is applied once.
			if (state.a) {
				return;
			}

			a_2 stateNew = state.c();

			if (localState.compareAndSet(state, stateNew)) {
				c(stateNew);
				break;
			}
		}
	}
}
