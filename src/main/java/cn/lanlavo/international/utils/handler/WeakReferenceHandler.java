/*
 * A Handler that passes each message, together with a weakly held target object, to a replaceable
 * MessageCallback. Nothing is passed when the target has been collected or no callback is set.
 * When it is built with an explicit Looper and a LifecycleOwner target, it registers an observer
 * on the main thread, and that observer clears the callback on ON_DESTROY.
 */
package cn.lanlavo.international.utils.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.MainThread;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.lang.ref.WeakReference;

/**
 * 防止内存泄露，Handler持有弱引用
 */
public class WeakReferenceHandler<T> extends Handler {

    private WeakReference<T> reference;
    private MessageCallback<T> callback;

    /**
     * Uses the Handler constructor without a Looper, so the handler binds to the calling thread's
     * looper, and no lifecycle is observed.
     */
    public WeakReferenceHandler(T reference) {
        this.reference = new WeakReference<>(reference);
    }

    /**
     * This is the only constructor that observes the target's lifecycle. It never sets a callback,
     * so setCallback must be called before any message reaches one.
     */
    public WeakReferenceHandler(Looper looper, T t) {
        super(looper);
        this.reference = new WeakReference<>(t);
        observeLifecycleOwner(t);
    }

    public WeakReferenceHandler(T reference, MessageCallback<T> callback) {
        this.reference = new WeakReference<>(reference);
        this.callback = callback;
    }

    private void observeLifecycleOwner(T t) {
        if (!(t instanceof LifecycleOwner)) {
            return;
        }
        Looper looper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        if (looper == mainLooper) {
            observeLifecycle((LifecycleOwner) t);
        } else {
            // Observers are added on the main thread. A call from another thread posts the
            // registration there, so it takes effect later.
            new Handler(Looper.getMainLooper()).post(() -> observeFromMainThread(t));
        }
    }

    private void observeFromMainThread(Object t) {
        observeLifecycle((LifecycleOwner) t);
    }

    @MainThread
    private void observeLifecycle(LifecycleOwner t) {
        t.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroyed() {
                // Clearing the callback stops later messages from reaching it, while the target
                // stays only weakly held.
                assignCallback(WeakReferenceHandler.this, null);
            }
        });
    }

    static void assignCallback(WeakReferenceHandler lifecycleHandler, MessageCallback callback) {
        lifecycleHandler.callback = callback;
    }

    protected T getReference() {
        return reference.get();
    }

    public void setCallback(MessageCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        T reference = getReference();
        // The callback is copied into a local, so the value checked for null is the same one that
        // gets invoked even if the field is cleared in between.
        MessageCallback<T> callback = this.callback;
        if (callback != null && reference != null) {
            callback.handleMessage(reference, msg);
        }
        super.handleMessage(msg);
    }

    public interface MessageCallback<T> {
        void handleMessage(T ref, Message message);
    }

}
