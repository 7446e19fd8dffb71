package ui.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that only holds a weak reference to its owner and forwards messages while the owner is alive.
 */
public class WeakHandler<T> extends Handler {

    private MessageCallback<T> callback;
    private WeakReference<T> ref;

    /**
     * The owner is held weakly so a queued message does not keep it alive.
     */
    public WeakHandler(T clazz, MessageCallback<T> callback) {
        ref = new WeakReference<>(clazz);
        this.callback = callback;
    }

    protected T getReferent() {
        return ref.get();
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages for a collected owner are dropped silently; the base handler still runs.
        if(callback != null) {
            T referent = getReferent();
            if(referent != null) {
                callback.handleMessage(referent, msg);
            }
        }
        super.handleMessage(msg);
    }

    public interface MessageCallback<T> {
        public void handleMessage(T referent, Message msg);
    }
}
