/*
 * Wraps android.util.Log so that every call is gated by the static debugEnabled flag, which
 * nothing in this class changes. Most levels build a tag from the calling stack frame, so each
 * line names the method and source line that logged it. The ClassTag variants use only the
 * caller's simple class name, and the http and appInfo methods use fixed tags.
 */
package app.util2;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class AppLog {

    private static String TAG = "k";
    private static boolean debugEnabled = true;

    public static void debug(String message) {
        if (isDebugEnabled()) {
            Log.d(buildDebugTag() + "[DEBUG]", message);
        }
    }

    public static void logHttpDebug(String label, String message, String jsonString) {
        if (isDebugEnabled()) {
            Log.i("Inkwell -> http[DEBUG]", message + " --> " + jsonString);
        }
    }

    private static String buildDebugTag() {
        // Frame 0 is this method and frame 1 is the public log method, so index 2 is the code that
        // called AppLog; calling this from anywhere else would shift which frame it reports.
        final StackTraceElement caller = new Throwable().getStackTrace()[2];
        String callerClassName = buildClassName();

        String tag = String.format(
                Locale.getDefault(),
                "%s.%s(L:%d)",
                callerClassName,
                caller.getMethodName(),
                caller.getLineNumber()
        );

        // With a non-empty TAG the result has the form TAG:Name.method(L:42); an empty or null TAG
        // leaves just the frame part.
        return TextUtils.isEmpty(TAG) ? tag : TAG + ":" + tag;
    }

    private static String buildClassName() {
        final StackTraceElement caller = new Throwable().getStackTrace()[2];
        // Keeps the text after the last dot, so a.b.Foo gives Foo; a name with no dot gives -1 + 1
        // = 0 and is kept whole.
        return caller.getClassName().substring(
                caller.getClassName().lastIndexOf(".") + 1
        );
    }

    private static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void httpDebug(String message) {
        if (isDebugEnabled()) {
            Log.i("Inkwell -> http[DEBUG]", message);
        }
    }

    public static void info(String message) {
        if (isDebugEnabled()) {
            Log.i(buildDebugTag() + "[DEBUG]", message);
        }
    }

    public static void appInfo(String message) {
        if (isDebugEnabled()) {
            Log.i("Inkwell", message);
        }
    }

    public static void error(String message) {
        if (isDebugEnabled()) {
            Log.e(buildDebugTag() + "[DEBUG]", message);
        }
    }

    public static void warn(String message) {
        if (isDebugEnabled()) {
            Log.w(buildDebugTag() + "[DEBUG]", message);
        }
    }

    public static void warnClassTag(String message) {
        if (isDebugEnabled()) {
            Log.w(buildClassName() + "[DEBUG]", message);
        }
    }

    public static void verbose(String message) {
        if (isDebugEnabled()) {
            Log.v(buildDebugTag() + "[DEBUG]", message);
        }
    }

    public static void errorClassTag(String message) {
        if (isDebugEnabled()) {
            Log.e(buildClassName() + "[DEBUG]", message);
        }
    }
}
