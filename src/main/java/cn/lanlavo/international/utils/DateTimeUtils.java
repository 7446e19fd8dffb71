/*
 * Formats and parses date text for the UI. formatDate and parseDate build a new SimpleDateFormat
 * in the default locale on every call, and padZero uses Locale.US. The message-time helpers turn
 * seconds into milliseconds, compare calendar fields with now, and pick a shorter pattern the
 * nearer the time is. No state is kept between calls.
 */
package cn.lanlavo.international.utils;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text. Timestamps named so by the callers (chat, comments, messages) are in
 * seconds.
 */
public class DateTimeUtils {

    /**
     * Two digits at least: 5 gives "05", 12 gives "12".
     */
    public static String padZero(int value) {
        // Locale.US keeps ASCII digits whatever the device locale. The width counts the sign, so
        // -5 gives "-5".
        return String.format(Locale.US, "%02d", value);
    }

    /**
     * The number in the text, or 0 when there is none ("05" gives 5).
     */
    public static int parseIntSafe(String text) {
        if (text == null) {
            return 0;
        }
        try {
            // trim() lets " 7 " parse as 7. Text outside the int range, such as "99999999999",
            // also gives 0.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String formatDate(Date date, String pattern) {
        // A new formatter per call keeps SimpleDateFormat instances from being shared between
        // threads. A null date or a malformed pattern throws.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The date the text holds in the pattern, or null when it does not match.
     */
    public static Date parseDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            // parse needs only a leading match, so "2024-01-05xyz" with yyyy-MM-dd still parses.
            // Lenient parsing rolls "2024-02-30" over to 1 March.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Re-writes a date text from one pattern into another; text that does not match is returned
     * as it is.
     */
    public static String reformatDate(String text, String fromPattern, String toPattern) {
        Date date = parseDate(text, fromPattern);
        // For example, "2024-03-05" from yyyy-MM-dd to dd/MM/yyyy gives "05/03/2024", and "abc"
        // comes back unchanged.
        return date == null ? text : formatDate(date, toPattern);
    }

    public static String formatDateTime(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDateMinute(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm");
    }

    public static String formatYear(Date date) {
        return formatDate(date, "yyyy");
    }

    public static String formatMonthDay(Date date) {
        return formatDate(date, "MM-dd");
    }

    /**
     * Days of the month, month counted from 1 (February 2024 gives 29).
     */
    public static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current day, so a current day of 31 cannot push February into March
        // before the maximum is read.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        // The calendar is lenient, so month 13 rolls into January of the next year and gives 31;
        // February 2023 gives 28.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static boolean sameYear(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // DAY_OF_YEAR repeats every year, so the year must match too. Both calendars use the
        // default time zone.
        return sameYear(a, b) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A message time (seconds) seen at "now" (seconds): the time of day on the same day, month,
     * day and time in the same year, else the full date and time.
     */
    public static String formatTime(long timeSeconds, long nowSeconds) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeSeconds * 1000L);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(nowSeconds * 1000L);
        Date date = time.getTime();
        // Only calendar fields are compared, so a time later than now on the same day still shows
        // just HH:mm.
        if (sameDay(time, now)) {
            return formatDate(date, "HH:mm");
        }
        if (sameYear(time, now)) {
            return formatDate(date, "MM-dd HH:mm");
        }
        return formatDate(date, "yyyy-MM-dd HH:mm");
    }

    public static String formatChatTime(long timeSeconds) {
        // The current time is cut to whole seconds, and the milliseconds are dropped.
        return formatTime(timeSeconds, System.currentTimeMillis() / 1000L);
    }

    /**
     * Like formatChatTime without the time of day for older days.
     */
    public static String formatChatTimeShort(long timeSeconds) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeSeconds * 1000L);
        // now comes straight from the clock; unlike formatTime, this method has no parameter for
        // it.
        Calendar now = Calendar.getInstance();
        Date date = time.getTime();
        if (sameDay(time, now)) {
            return formatDate(date, "HH:mm");
        }
        if (sameYear(time, now)) {
            return formatDate(date, "MM-dd");
        }
        return formatDate(date, "yyyy-MM-dd");
    }

    /**
     * How long ago, e.g. "5 minutes ago"; an empty text for a time that is not set (0 or less).
     */
    public static String formatTimeAgo(long timeSeconds, long nowSeconds) {
        if (timeSeconds <= 0) {
            return "";
        }
        // The resolution is one minute, so seconds are never shown, and a time later than now
        // gives a phrase about the future.
        return DateUtils.getRelativeTimeSpanString(timeSeconds * 1000L, nowSeconds * 1000L,
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
