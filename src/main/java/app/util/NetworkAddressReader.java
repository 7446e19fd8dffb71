/*
 * Walks every network interface and collects the text form of each address on interfaces that are
 * up, IPv4 and IPv6 alike. Any failure while walking returns an empty array instead of a partial
 * list.
 */
package app.util;

import android.content.Context;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the addresses of this device's network interfaces that are up, loopback left out.
 */
public class NetworkAddressReader {

    public NetworkAddressReader(Context context) {
    }

    public String[] getAddresses() {
        List<String> addresses = new ArrayList<>();
        try {
            // getNetworkInterfaces can return null, which makes Collections.list throw
            // NullPointerException; that is why NPE is caught below.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // getHostAddress on a scoped IPv6 address includes the scope, e.g. a "%wlan0"
                    // suffix.
                    addresses.add(address.getHostAddress());
                }
            }
        } catch (SocketException | NullPointerException e) {
            // Addresses gathered before the failure are dropped.
            return new String[0];
        }
        return addresses.toArray(new String[0]);
    }
}
