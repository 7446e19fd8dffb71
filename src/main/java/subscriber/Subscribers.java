/*
 * Adapts a Subscriber of a supertype into a Subscriber<T> that forwards each event unchanged. It
 * uses the constructor that shares the given subscriber's subscription list.
 */
package subscriber;

import rx.Subscriber;

public final class Subscribers {

	@SuppressWarnings("unchecked")
	public static <T> Subscriber<T> wrap(Subscriber<? super T>  subscriber){
		return new Subscriber<T>(subscriber) {
			@Override
			public void onCompleted() {
				subscriber.onCompleted();
			}

			@Override
			public void onError(Throwable e) {
				subscriber.onError(e);
			}

			@Override
			public void onNext(T o) {
				subscriber.onNext(o);
			}
		};
	}

}
