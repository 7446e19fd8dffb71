/*
 * Returns a new WifiNetworkSpecifier.Builder on each call, for the Android 10+ connect path.
 */
package wifi;

import android.net.wifi.WifiNetworkSpecifier;

public final class WifiSpecifierFactory {
    public static WifiNetworkSpecifier.Builder newBuilder() {
        return new WifiNetworkSpecifier.Builder();
    }
}
