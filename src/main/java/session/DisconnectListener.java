/*
 * Single no-argument callback, so a listener must already know which link it watches.
 */
package session;

/**
 * Told when a BLE link that was waiting to reconnect has dropped.
 */
public interface DisconnectListener {
    void onDisconnect();
}
