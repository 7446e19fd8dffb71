/*
 * Stores the given bridge in the holder returned by HostBridgeHolder.getInstance().
 */
package session;

import app.host.HostBridge;
import app.host.HostBridgeHolder;

public class SessionLoginHelper {

    public static void syncLogin(HostBridge bridge) {
        HostBridgeHolder.getInstance().setBridge(bridge);
    }
}
