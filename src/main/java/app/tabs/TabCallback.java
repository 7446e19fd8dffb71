package app.tabs;

import android.net.Uri;
import android.os.Bundle;

/**
 * Receives the events of a session. {@link TabServiceClient#newSession} posts them on the main
 * thread.
 */
public class TabCallback {
    /**
     * Extra callback from the service.
     *
     * @param callbackName The name of the callback.
     * @param args Any arguments that need to be passed along.
     */
    public void onExtraCallback(String callbackName, Bundle args) {
        // Every callback method here throws, so a subclass that is handed to newSession has to
        // override each event the service may send.
        throw null;
    }

    /**
     * Called when the service posts a message.
     *
     * @param message The message that was received.
     * @param extras Additional data.
     */
    public void onPostMessage(String message, Bundle extras) {
        // Throws when not overridden, and the throw happens inside the main-thread Runnable that
        // newSession posts.
        throw null;
    }

    /**
     * Called when the message channel is ready.
     *
     * @param extras Additional data.
     */
    public void onMessageChannelReady(Bundle extras) {
        // Throws when not overridden; the service decides whether this event is ever sent.
        throw null;
    }

    /**
     * Provides the result of a relationship validation.
     *
     * @param relation The relation that was queried.
     * @param requestedOrigin The origin for which the query was made.
     * @param result Whether the relation was validated.
     * @param extras Additional data.
     */
    public void onRelationshipValidationResult(
            int relation,
            Uri requestedOrigin,
            boolean result,
            Bundle extras) {
        // Throws when not overridden; the extras argument may be null, as the stub in newSession
        // marks it @Nullable.
        throw null;
    }

    /**
     * Called with a navigation event code.
     *
     * @param navigationEvent The event code.
     * @param extras Additional data.
     */
    public void onNavigationEvent(int navigationEvent, Bundle extras) {
        // Throws when not overridden; the meaning of each event code is up to the service.
        throw null;
    }
}
