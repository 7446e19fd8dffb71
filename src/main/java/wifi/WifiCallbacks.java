package wifi;

/**
 * Callbacks of the Wi-Fi printer link.
 */
public interface WifiCallbacks {
}
