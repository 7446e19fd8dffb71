/*
 * Reads the active network once per call through ConnectivityManager and maps it to a small code,
 * which the boolean helpers build on. A missing context, missing service or disconnected network
 * all count as no connection. Mobile subtypes are grouped into three generations, with anything
 * not listed treated as the newest.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Connection state. getNetworkType gives 0 for none, 1 for Wi-Fi (or Ethernet), 2, 3 or 4 for a
 * 2G, 3G or 4G-or-newer mobile connection.
 */
public class NetworkUtils {

    private static NetworkInfo activeInfo(Context context) {
        // A null context gives null here, and so "not connected" in every public method.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        // True on Ethernet as well, because getNetworkType maps both to 1.
        return getNetworkType(context) == 1;
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any other connected type, for example Bluetooth or VPN, falls through to the subtype
        // switch below.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return 1;
        }
        // Subtype groups: GPRS, EDGE, CDMA, 1xRTT and iDEN give 2; UMTS, EVDO, HSPA variants and
        // eHRPD give 3.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
            // LTE, NR and unrecognised subtypes, including NETWORK_TYPE_UNKNOWN (0) on non-mobile
            // types, all give 4.
            default:
                return 4;
        }
    }
}
