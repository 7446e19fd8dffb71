/*
 * Writes protocol messages to Logcat under the tag "Printly", gated by a static flag.
 */
package protocol;

import android.util.Log;

/**
 * 专用于打印协议在 Logcat 输出日志
 */
class ProtocolLog {
    /**
     * Nothing in this class changes the flag, so both methods always log.
     */
    private static boolean enabled = true;

    private static boolean isEnabled() {
        return enabled;
    }

    public static void logError(String text) {
        if (isEnabled()) {
            Log.e("Printly", text);
        }
    }
    public static void logInfo(String text) {
        if (isEnabled()) {
            Log.i("Printly", text);
        }
    }
}
