/*
 * Formats and parses date strings with SimpleDateFormat patterns in the default locale, making a
 * new formatter on each call. Parse failures are printed and turned into null or an empty string
 * rather than thrown.
 */
package app.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils2 {
    public static String formatTimestamp(long timestamp, String timeFormat) {
        return new SimpleDateFormat(timeFormat, Locale.getDefault()).format(new Date(timestamp));
    }

    public static String convertDateFormat(String time, String fromFormat, String toFormat) {
        SimpleDateFormat df = new SimpleDateFormat(fromFormat, Locale.getDefault());
        Date date = null;
        try {
            date = df.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat format = new SimpleDateFormat(toFormat, Locale.getDefault());
        // A failed parse leaves date null, so the result is an empty string rather than an
        // exception.
        return date == null ? "" : format.format(date);
    }

    public static Date parseDate(String time, String format) {
        SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());

        Date date = null;
        try {
            date = df.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null when time does not match the pattern; callers must check before using the result.
        return date;
    }

    public static String formatNow(String format) {
        // Same as formatTimestamp with the current system time in milliseconds.
        return formatTimestamp(System.currentTimeMillis(), format);
    }

}
