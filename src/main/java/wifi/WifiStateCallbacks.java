package wifi;

/**
 * Callbacks for changes of the Wi-Fi connection state.
 */
public interface WifiStateCallbacks {
}
