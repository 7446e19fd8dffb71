package app.log2;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logging utility.
 * Uses Android Log system by default, with optional java.logging replacement.
 */
public final class LogUtil {

    // Global switch for all logging
    private static boolean enabled = true;

    // Whether to use java.logging instead of android.util.Log
    private static boolean useJavaLogger = false;

    // Java logger instance
    private static Logger javaLogger = null;

    /**
     * Logs an error message
     * @param tag Log tag (identifies the source of the log message)
     * @param message Error message
     */
    public static void logError(String tag, String message) {
        // All output is dropped while enabled is false.
        if (enabled) {
            // java.util.logging has no tag field, so the tag is prefixed to the message. If no
            // logger is set, output falls back to android.util.Log.
            if (useJavaLogger && javaLogger != null) {
                javaLogger.log(Level.SEVERE, tag + ": " + message);
            } else {
                Log.e(tag, message);
            }
        }
    }

    /**
     * Logs an error message with an associated throwable including stack trace
     * @param tag Log tag
     * @param message Error message
     * @param throwable Throwable to include in the log
     */
    public static void logErrorWithTrace(String tag, String message, Throwable throwable) {
        // A null throwable adds only a trailing newline, because stackTraceToString returns an
        // empty string for it.
        String fullMessage = message + "\n" + stackTraceToString(throwable);
        logError(tag, fullMessage);
    }

    /**
     * Converts a throwable's stack trace to a string
     * @param throwable Throwable to convert
     * @return String representation of the stack trace
     */
    public static String stackTraceToString(Throwable throwable) {
        if (throwable == null) return "";

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Logs a warning message
     * @param tag Log tag
     * @param message Warning message
     */
    public static void logWarning(String tag, String message) {
        if (enabled) {
            if (useJavaLogger && javaLogger != null) {
                javaLogger.log(Level.WARNING, tag + ": " + message);
            } else {
                Log.w(tag, message);
            }
        }
    }
}
