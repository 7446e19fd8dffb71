/*
 * Sends every message to android.util.Log under the single tag, turning the argument into text
 * first. The long-named methods are aliases that call v, d, i, w or e.
 */
package cn.lanlavo.international.utils;

import android.util.Log;

/**
 * App-wide logging under one tag. Every method takes any object and logs its string form at the
 * level its name says.
 */
public class LogUtils {

    private static final String TAG = "lanlavo";

    private static String text(Object msg) {
        // A Throwable is logged as its full stack trace rather than its toString; this is how
        // JsonUtils logs the exceptions it catches.
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        // String.valueOf turns a null message into the text "null" instead of throwing.
        return String.valueOf(msg);
    }

    public static void v(Object msg) {
        Log.v(TAG, text(msg));
    }

    public static void verbose(Object msg) {
        v(msg);
    }

    public static void d(Object msg) {
        Log.d(TAG, text(msg));
    }

    public static void d(Object msg, Throwable tr) {
        // Here the throwable goes to Log separately, so its stack trace follows the message.
        Log.d(TAG, text(msg), tr);
    }

    public static void debug(Object msg) {
        d(msg);
    }

    public static void logDebug(Object msg) {
        d(msg);
    }

    public static void i(Object msg) {
        Log.i(TAG, text(msg));
    }

    public static void info(Object msg) {
        i(msg);
    }

    /**
     * log, logInfo, logMessage, logEvent, trace and dump all log at info level.
     */
    public static void log(Object msg) {
        i(msg);
    }

    /**
     * Logs only when show is true.
     */
    public static void log(Object msg, boolean show) {
        if (show) {
            i(msg);
        }
    }

    public static void logInfo(Object msg) {
        i(msg);
    }

    public static void logMessage(Object msg) {
        i(msg);
    }

    public static void logEvent(Object msg) {
        i(msg);
    }

    public static void trace(Object msg) {
        i(msg);
    }

    public static void dump(Object msg) {
        i(msg);
    }

    public static void w(Object msg) {
        Log.w(TAG, text(msg));
    }

    public static void warn(Object msg) {
        w(msg);
    }

    public static void e(Object msg) {
        Log.e(TAG, text(msg));
    }

    public static void error(Object msg) {
        e(msg);
    }
}
