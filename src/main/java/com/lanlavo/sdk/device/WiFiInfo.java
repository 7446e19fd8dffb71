/*
 * Describes one scanned Wi-Fi network, and its natural order puts the strongest signal first.
 */
package com.lanlavo.sdk.device;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class WiFiInfo extends BaseEntity implements Comparable<WiFiInfo>{
    private int rssi;
    private int flags;
    private String ssid;

    public int getRssi() {
        return rssi;
    }

    public int getFlags() {
        return flags;
    }

    public String getSsid() {
        return ssid;
    }

    public boolean hasPwd() {
        // Only a flags value of exactly 1 counts as password-protected.
        return getFlags() == 1;
    }

    @Override
    public int compareTo(WiFiInfo wiFiInfo) {
        // The arguments are reversed, so an RSSI of -40 sorts before -70.
        return Integer.compare(wiFiInfo.getRssi(), getRssi());
    }

    @Override
    public String toString() {
        return "WiFiInfo{" +
                "rssi=" + rssi +
                ", flags=" + flags +
                ", ssid='" + ssid + '\'' +
                '}';
    }
}
