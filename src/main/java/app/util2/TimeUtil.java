/*
 * Current time in Unix seconds, as used for request signatures, and time formatting with patterns
 * in the default locale.
 */
package app.util2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtil {
    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    public static String formatTime(long timeMillis, String format) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat fmt = new SimpleDateFormat(format, Locale.getDefault());
        return fmt.format(new Date(timeMillis));
    }

    public static String formatNow(String format) {
        return formatTime(System.currentTimeMillis(), format);
    }
}
