/*
 * Runs compute on an RxJava I/O thread and passes its single value to onResult on the Android main
 * thread. Errors that reach the subscriber go to onDraftError as a message string.
 */
package app.asynctask;

import rx.Observable;
import rx.Subscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class ReactiveLoader<T> {

    public void load() {
        Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                // One value is emitted and no completion is signalled, so onCompleted is never
                // reached.
                subscriber.onNext(compute());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the exception's message is passed on, and it may be null.
                        onDraftError(e.getMessage());
                    }

                    @Override
                    public void onNext(T t) {
                        onResult(t);
                    }
                });
    }

    protected abstract T compute();

    protected abstract void onResult(T t);

    protected abstract void onDraftError(String msg);
}
