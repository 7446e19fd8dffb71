/*
 * Static debug, warning and info methods; each accepts a message and discards it.
 */
package app.log;

/**
 * 日志调用均为空实现.
 */
public class LogUtil {
    public static void logDebug(String msg) {
    }

    public static void logWarning(String msg) {
    }

    public static void logInfo(String msg) {
    }
}
