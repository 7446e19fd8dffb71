/*
 * Static wrappers over android.util.Log: each method picks a level and a tag made of the base tag
 * plus an optional suffix such as http, print or packet. Several methods are interchangeable: log,
 * i and info write at info under the base tag; d and debug at debug; e and error at error.
 */
package util;

import android.util.Log;

/**
 * Log of the printer side (connection, protocol, firmware); each kind of message has its own tag.
 */
public class AppLog {

    private static final String TAG = "Lanlavo";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void log(String path, String kind, String message) {
        // Path p and kind k give the line [p][k] followed by the message, under the http tag.
        Log.i(TAG + " -> http", "[" + path + "][" + kind + "] " + message);
    }

    public static void print(String message) {
        Log.i(TAG + " -> print", message);
    }

    public static void event(String message) {
        Log.i(TAG + " -> event", message);
    }

    public static void packet(String message) {
        // Packet, trace, raw and verbose output go to the verbose level, the lowest one.
        Log.v(TAG + " -> packet", message);
    }

    public static void trace(String message) {
        Log.v(TAG + " -> trace", message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void verbose(String message) {
        Log.v(TAG, message);
    }

    public static void message(String message) {
        Log.i(TAG + " -> message", message);
    }

    public static void raw(String message) {
        Log.v(TAG + " -> raw", message);
    }

    public static void step(String message) {
        Log.i(TAG + " -> step", message);
    }

    public static void value(String message) {
        // Values log at debug under their own suffix, apart from the plain debug calls.
        Log.d(TAG + " -> value", message);
    }
}
