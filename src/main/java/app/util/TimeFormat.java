/*
 * Formats epoch times, minute counts and clock strings with SimpleDateFormat and DecimalFormat in
 * the default locale. formatDate is the base for formatDateSeconds and formatNow, and
 * convertDateFormat backs formatTime12h. formatTime splits a fractional minute value by hand.
 */
package app.util;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormat {

    public static String formatDate(long time, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(new Date(time));
    }


    public static String formatMinutesSeconds(float minutes) {
        return formatTime(minutes, "mm:ss");
    }


    public static String formatTime(float time, String format) {
        // time is in minutes: 2.5 gives minutes 2 and seconds 30.0, so "mm:ss" prints "02:30".
        int minutes = (int) (time * 10 / 10);
        float seconds = (time - minutes) * 60;
        int second = (int) seconds;
        float decimal = seconds - second;
        // Milliseconds are padded to three digits, so 5 ms prints as "005" and 123 as "123".
        int decimals = (int) (decimal * 1000);
        // Only these three patterns are recognised; any other format returns an empty string.
        switch (format) {
            case "mm":
                return TimeFormat.twoDigits(minutes);
            case "mm:ss":
                return TimeFormat.twoDigits(minutes) + ":" + TimeFormat.twoDigits(second);
            case "mm:ss.SSS":
                return TimeFormat.twoDigits(minutes) + ":" + TimeFormat.twoDigits(second) + "." + new DecimalFormat("000").format(decimals);
        }
        return "";
    }


    public static String twoDigits(long time) {
        // Pads to at least two digits: 5 gives "05", while 123 stays "123".
        DecimalFormat df = new DecimalFormat("00");
        return df.format(time);
    }

    public static String formatDateSeconds(long time, String format) {
        // Converts seconds to milliseconds; the multiplication is done in long, so epoch-second
        // values do not overflow.
        return formatDate(time * 1000, format);
    }

    public static String convertDateFormat(String time, String sourceFormat, String destinationFormat) {
        DateFormat sdf = new SimpleDateFormat(sourceFormat, Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // When parsing fails, the input string is returned unchanged.
        if (date == null) {
            return time;
        }

        SimpleDateFormat format = new SimpleDateFormat(destinationFormat, Locale.getDefault());

        return format.format(date);
    }
    //    HH:mm  ------> hh:mm/a
    //    18:04  --------> 06:04/PM

    public static String formatTime12h(String time) {
        // The am/pm marker follows the default locale, so the text produced by "a" varies with it.
        String destinationFormat = convertDateFormat(time, "HH:mm", "hh:mm/a");
        return destinationFormat;
    }

    //返回当前时间按指定格式格式化后的字符串
    public static String formatNow(String format) {
        return formatDate(System.currentTimeMillis(), format);
    }
}
