/*
 * Static access to the shared bus; it holds no state of its own and adds no behaviour to EventBus.
 */
package eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one event bus: both accessors hand out EventBus's default instance, so posts and
 * subscribers meet whichever name a caller uses.
 */
public class EventBusHelper {

    /**
     * Returns the same object as getInstance, so mixing the two names never splits subscribers.
     */
    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
