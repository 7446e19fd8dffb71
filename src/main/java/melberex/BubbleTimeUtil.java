/*
 * Renders date and time stickers as bitmaps in eight styles, numbered 0 to 7, each with its own
 * layout. Every create method inflates a layout off screen and fills its text views either from
 * caller strings or from the current Calendar. It then measures and lays the view out at screen
 * width, builds the drawing cache, and hands the container's bitmap plus the strings it used to an
 * optional BitmapCallback. createBitmapByType and renderByType route a style number to those
 * methods, and showBubbleDatePicker opens a picker for a BubbleView and re-renders it from the
 * chosen values. One shared instance holds the English month and weekday name tables that several
 * styles read.
 */
package melberex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.DateTimeUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.PopupDialogHelper;
import cn.lanlavo.international.widget.sticker.bubbleview.BubbleView;

import java.util.Calendar;
import java.util.Locale;
import java.util.WeakHashMap;

import app.util.DensityUtils;

/**
 * 生成日期气泡样式，包括日，日时，周，月等几种样式，主要用于时间日期
 */
public class BubbleTimeUtil {

    /**
     * Read without a lock on the fast path of getInstance; volatile ensures other threads see a
     * fully constructed instance, with its name maps already filled, once it is published.
     */
    private static volatile BubbleTimeUtil instance;

    /**
     * Private so getInstance is the only way to obtain an instance; the name tables are filled
     * here, so every create method can read them without a null check.
     */
    private BubbleTimeUtil() {
        initNames();
    }

    /**
     * Double-checked locking: the outer null test skips the lock after the first creation, and the
     * inner test inside the lock stops two threads that both saw null from building two instances.
     */
    public static BubbleTimeUtil getInstance() {
        if (instance == null) {
            synchronized (BubbleTimeUtil.class) {
                if (instance == null) {
                    instance = new BubbleTimeUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Keyed by two-digit month strings "01" to "12", so a lookup finds a name only for that exact
     * form; "3" yields null.
     */
    private WeakHashMap<String, String> monthNames;

    /**
     * Keyed by Calendar.DAY_OF_WEEK values, where 1 is Sunday and 7 is Saturday, which is why
     * Sunday sits at key 1.
     */
    private WeakHashMap<Integer, String> weekdayShortNames;

    /**
     * Same key scheme as weekdayShortNames, holding the full names used by the long weekday style.
     */
    private WeakHashMap<Integer, String> weekdayLongNames;

    /**
     * Creates each map if absent and fills it only when it holds fewer entries than a full set (12
     * months, 7 days); put replaces existing keys, so a refill leaves no duplicates.
     */
    private void initNames() {
        if (monthNames == null) {
            monthNames = new WeakHashMap<>();
        }
        if (monthNames != null && monthNames.size() < 12) {
            monthNames.put("01", "Jan");
            monthNames.put("02", "Feb");
            monthNames.put("03", "Mar");
            monthNames.put("04", "Apr");
            monthNames.put("05", "May");
            monthNames.put("06", "Jun");
            monthNames.put("07", "Jul");
            monthNames.put("08", "Aug");
            monthNames.put("09", "Sept");
            monthNames.put("10", "Oct");
            monthNames.put("11", "Nov");
            monthNames.put("12", "Dec");
        }

        if (weekdayShortNames == null) {
            weekdayShortNames = new WeakHashMap<>();
        }
        if (weekdayShortNames != null && weekdayShortNames.size() < 7) {
            weekdayShortNames.put(1, "Sun.");
            weekdayShortNames.put(2, "Mon.");
            weekdayShortNames.put(3, "Tues.");
            weekdayShortNames.put(4, "Wed.");
            weekdayShortNames.put(5, "Thur.");
            weekdayShortNames.put(6, "Fri.");
            weekdayShortNames.put(7, "Sat.");

        }

        if (weekdayLongNames == null) {
            weekdayLongNames = new WeakHashMap<>();
        }
        if (weekdayLongNames != null && weekdayLongNames.size() < 7) {
            weekdayLongNames.put(1, "Sunday");
            weekdayLongNames.put(2, "Monday");
            weekdayLongNames.put(3, "Tuesday");
            weekdayLongNames.put(4, "Wednesday");
            weekdayLongNames.put(5, "Thursday");
            weekdayLongNames.put(6, "Friday");
            weekdayLongNames.put(7, "Saturday");

        }
    }

    /**
     * Render the bitmap with the current time
     */
    public Bitmap createDateBitmap(Context context, BitmapCallback bitmapCallback) {
        // Null year, month and day make every field fall back to the current date in the overload
        // below.
        return createDateBitmap(context, null, null, null, bitmapCallback);
    }

    /**
     * 日(Day) (R.layout.layout_time_0)
     */
    public Bitmap createDateBitmap(Context context, String year, String month, String day, BitmapCallback bitmapCallback) {

        // Style 0. The day and the year-month pair are resolved separately. An empty day alone
        // takes today's day, while an empty year or an empty month makes both come from today, so
        // a given month is never paired with the current year or the reverse.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the view is never attached to a window and must be
        // measured and laid out by hand below before it can draw.
        View view = layoutInflater.inflate(R.layout.layout_time_0, null);
        View container = view.findViewById(R.id.view);
        // The cache must be enabled on the container, because its getDrawingCache supplies the
        // bitmap that is returned and passed to the callback.
        container.setDrawingCacheEnabled(true);
        view.setDrawingCacheEnabled(true);
        TextView tvDate = (TextView) view.findViewById(R.id.tv_day);
        TextView tvMonth = (TextView) view.findViewById(R.id.tv_year_month);

        String dayNumber = null;
        String monthNumber = null;
        String yearNumber = null;
        if (TextUtils.isEmpty(day)) {
            // Today's day is padded, so the text and the callback both get the padded form; a
            // caller-supplied day is used exactly as given.
            dayNumber = DateTimeUtils.padZero(Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_MONTH));
            tvDate.setText(dayNumber);
        } else {
            dayNumber = day;
            tvDate.setText(day);
        }
        if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month)) {
            yearNumber = DateTimeUtils.padZero(Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR));
            // Calendar.MONTH is zero-based, hence the +1: March reads 2, becomes 3, and is padded
            // before being looked up among the two-digit keys.
            monthNumber = DateTimeUtils.padZero(Calendar.getInstance(Locale.getDefault()).get(Calendar.MONTH) + 1);
            String monthName = monthNames.get(monthNumber);
            // Two lines of text: the year, then the month as an integer followed by its English
            // name, so "03" shows as "3 Mar".
            tvMonth.setText(yearNumber + "\n" + DateTimeUtils.parseIntSafe(monthNumber) + " " + monthName);
        } else {
            monthNumber = month;
            yearNumber = year;
            // A caller-supplied month is looked up as given, so it finds a name only in two-digit
            // form; the callback receives the raw string.
            String monthName = monthNames.get(month);
            tvMonth.setText(yearNumber + "\n" + DateTimeUtils.parseIntSafe(monthNumber) + " " + monthName);
        }

        //measure and layout the view, if not will return null
        int widthSpec = View.MeasureSpec.makeMeasureSpec(DensityUtils.getScreenWidth(context), View.MeasureSpec.EXACTLY);
        // Width is forced to the screen width while height is left unspecified, so the layout can
        // be as tall as its content needs.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        // The root is laid out over the full screen size, but the cached bitmap takes the
        // container's laid-out size, not the screen's.
        view.layout(0, 0, DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context));
        // The cache is built only after the text is set and layout is done, so it captures the
        // final content.
        view.buildDrawingCache();

        if (bitmapCallback != null) {
            // Runs synchronously before the method returns and reports null hour and minute,
            // because this style has no time.
            bitmapCallback.onBitmapReady(container.getDrawingCache(), yearNumber, monthNumber, dayNumber, null, null);
        }

        // Returns the container's drawing cache, the same bitmap the callback received.
        return container.getDrawingCache();
    }

    /**
     * Render the bitmap with the current time
     */
    public Bitmap createDateTimeBitmap(Context context, BitmapCallback bitmapCallback) {
        // Five nulls make year, time and month-day all fall back to the current values.
        return createDateTimeBitmap(context, null, null, null, null, null, bitmapCallback);
    }

    /**
     * 日时(Day&time)(R.layout.layout_time_1)
     */
    public Bitmap createDateTimeBitmap(Context context, String year, String month, String day, String hour, String minute, BitmapCallback bitmapCallback) {

        // Style 1 has three independent groups: year alone, hour with minute, and month with day.
        // Each group falls back to now on its own, regardless of the others.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.layout_time_1, null);
        View container = view.findViewById(R.id.view);
        container.setDrawingCacheEnabled(true);
        view.setDrawingCacheEnabled(true);
        TextView tvOneY = (TextView) view.findViewById(R.id.tv_year);
        TextView tvTwoY = (TextView) view.findViewById(R.id.tv_hour_minute);
        TextView tvOneM = (TextView) view.findViewById(R.id.tv_month_day);

        String dayNumber = null;
        String monthNumber = null;
        String yearNumber = null;
        String hourNumber = null;
        String minuteNumber = null;
        if (TextUtils.isEmpty(year)) {
            yearNumber = DateTimeUtils.padZero(Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR));
            tvOneY.setText(yearNumber);
        } else {
            yearNumber = year;
            tvOneY.setText(year);
        }
        if (TextUtils.isEmpty(hour) || TextUtils.isEmpty(minute)) {
            // The current hour is left unpadded, so 9 stays "9", while the current minute is
            // padded below; the callback gets both in that form.
            hourNumber = String.valueOf(Calendar.getInstance(Locale.getDefault()).get(Calendar.HOUR_OF_DAY));
            minuteNumber = Calendar.getInstance(Locale.getDefault()).get(Calendar.MINUTE) + "";
            // minuteNumber still holds the raw integer string here, so it is parsed back to an int
            // to pad it for display. It is then replaced by the padded form so the callback
            // matches the text.
            tvTwoY.setText(hourNumber + ":" + DateTimeUtils.padZero(Integer.parseInt(minuteNumber)));
            minuteNumber = DateTimeUtils.padZero(Integer.parseInt(minuteNumber));
        } else {
            hourNumber = hour;
            minuteNumber = minute;
            // A given hour and minute are shown exactly as passed, with no padding or parsing.
            tvTwoY.setText(hour + ":" + minute);
        }
        if (TextUtils.isEmpty(month) || TextUtils.isEmpty(day)) {
            // Both month and day are padded; Calendar month 11 becomes 12 after the +1.
            monthNumber = DateTimeUtils.padZero(Calendar.getInstance(Locale.getDefault()).get(Calendar.MONTH) + 1);
            dayNumber = DateTimeUtils.padZero(Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_MONTH));
            // Month and day are joined with an em dash in this style, unlike the dot used by
            // styles 2, 3, 5 and 6.
            tvOneM.setText(monthNumber + "—" + dayNumber);
        } else {
            monthNumber = month;
            dayNumber = day;
            tvOneM.setText(month + "—" + day);
        }

        //measure and layout the view, if not will return null
        int widthSpec = View.MeasureSpec.makeMeasureSpec(DensityUtils.getScreenWidth(context), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Same measure, layout and cache sequence as style 0, so the bitmap again takes the
        // container's size.
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context));
        view.buildDrawingCache();

        if (bitmapCallback != null) {
            // Passes all five resolved strings; only styles 1 and 6 report both date and time this
            // way.
            bitmapCallback.onBitmapReady(container.getDrawingCache(), yearNumber, monthNumber, dayNumber, hourNumber, minuteNumber);
        }

        return container.getDrawingCache();
    }

    /**
     * Render the bitmap with the current time
     */
    public Bitmap createWeekdayShortBitmap(Context context, BitmapCallback bitmapCallback) {
        // Nulls make the overload below use today's date and weekday.
        return createWeekdayShortBitmap(context, null, null, null, bitmapCallback);
    }

    /**
     * 星期(Week) (R.layout.layout_time_2)
     */
    public Bitmap createWeekdayShortBitmap(Context context, String year, String month, String day, BitmapCallback bitmapCallback) {

        // Style 2 uses a given date only when year, month and day are all non-empty. Otherwise the
        // whole date is today's, so a partial date is ignored entirely.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.layout_time_2, null);
        View container = view.findViewById(R.id.view);
        container.setDrawingCacheEnabled(true);
        view.setDrawingCacheEnabled(true);
        TextView tvOneY = (TextView) view.findViewById(R.id.tv_year_month_day);
        TextView tvTwoY = (TextView) view.findViewById(R.id.tv_week);

        String dayNumber = null;
        String monthNumber = null;
        String yearNumber = null;
        // Shared by both branches: it is set to the given date in the first and read as now in the
        // second.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month) && !TextUtils.isEmpty(day)) {
            yearNumber = year;
            monthNumber = month;
            dayNumber = day;
            // The text uses the strings as given, so "3" and "03" display differently even though
            // both parse to March.
            tvOneY.setText(year + "." + month + "." + day);
            // Calendar months are zero-based, hence the -1: month "03" sets index 2.
            // Integer.valueOf throws NumberFormatException on non-numeric text. The default
            // lenient Calendar rolls an out-of-range day, such as 31 in a 30-day month, into the
            // next month before the weekday is read.
            calendar.set(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day));
            calendar.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK returns 1 (Sunday) to 7 (Saturday), matching the keys of
            // weekdayShortNames.
            int weekNumber = calendar.get(Calendar.DAY_OF_WEEK);
            tvTwoY.setText(weekdayShortNames.get(weekNumber));
        } else {
            // Today's fields are padded and joined with dots; the callback gets these padded
            // strings.
            dayNumber = DateTimeUtils.padZero(calendar.get(Calendar.DAY_OF_MONTH));
            monthNumber = DateTimeUtils.padZero(calendar.get(Calendar.MONTH) + 1);
            yearNumber = DateTimeUtils.padZero(calendar.get(Calendar.YEAR));
            tvOneY.setText(yearNumber + "." + monthNumber + "." + dayNumber);
            // The weekday comes from a fresh Calendar rather than the one read above; both
            // represent the current moment.
            int weekNumber = Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_WEEK);
            tvTwoY.setText(weekdayShortNames.get(weekNumber));
        }

        //measure and layout the view, if not will return null
        int widthSpec = View.MeasureSpec.makeMeasureSpec(DensityUtils.getScreenWidth(context), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context));
        view.buildDrawingCache();

        if (bitmapCallback != null) {
            bitmapCallback.onBitmapReady(container.getDrawingCache(), yearNumber, monthNumber, dayNumber, null, null);
        }

        return container.getDrawingCache();
    }

    /**
     * Render the bitmap with the current time
     */
    public Bitmap createWeekdayLongBitmap(Context context, BitmapCallback bitmapCallback) {
        // Nulls make the overload below use today's date and weekday.
        return createWeekdayLongBitmap(context, null, null, null, bitmapCallback);
    }

    /**
     * 星期(Week) (R.layout.layout_time_3)
     */
    public Bitmap createWeekdayLongBitmap(Context context, String year, String month, String day, BitmapCallback bitmapCallback) {

        // Style 3 follows style 2 step for step, differing only in its layout and in reading full
        // weekday names.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.layout_time_3, null);
        View container = view.findViewById(R.id.view);
        container.setDrawingCacheEnabled(true);
        view.setDrawingCacheEnabled(true);
        TextView tvOneY = (TextView) view.findViewById(R.id.tv_year_month_day);
        TextView tvTwoY = (TextView) view.findViewById(R.id.tv_week);

        String dayNumber = null;
        String monthNumber = null;
        String yearNumber = null;
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month) && !TextUtils.isEmpty(day)) {
            yearNumber = year;
            monthNumber = month;
            dayNumber = day;
            tvOneY.setText(year + "." + month + "." + day);
            // Same zero-based month conversion, parse failure and lenient day rollover as in style
            // 2.
            calendar.set(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day));
            calendar.get(Calendar.DAY_OF_WEEK);
            int weekNumber = calendar.get(Calendar.DAY_OF_WEEK);
            // Looks up the full name for the same 1-to-7 weekday number used by the short style.
            tvTwoY.setText(weekdayLongNames.get(weekNumber));
        } else {
            dayNumber = DateTimeUtils.padZero(calendar.get(Calendar.DAY_OF_MONTH));
            monthNumber = DateTimeUtils.padZero(calendar.get(Calendar.MONTH) + 1);
            yearNumber = DateTimeUtils.padZero(calendar.get(Calendar.YEAR));
            tvOneY.setText(yearNumber + "." + monthNumber + "." + dayNumber);
            int weekNumber = Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_WEEK);
            tvTwoY.setText(weekdayLongNames.get(weekNumber));
        }

        //measure and layout the view, if not will return null
        int widthSpec = View.MeasureSpec.makeMeasureSpec(DensityUtils.getScreenWidth(context), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context));
        view.buildDrawingCache();

        if (bitmapCallback != null) {
            bitmapCallback.onBitmapReady(container.getDrawingCache(), yearNumber, monthNumber, dayNumber, null, null);
        }

        return container.getDrawingCache();
    }

    /**
     * Render the bitmap with the current time
     */
    public Bitmap createDayMonthYearBitmap(Context context, BitmapCallback bitmapCallback) {
        // Nulls make each field in the overload below fall back to today.
        return createDayMonthYearBitmap(context, null, null, null, bitmapCallback);
    }

    /**
     * 日月年(DMY)(R.layout.layout_time_4)
     */
    public Bitmap createDayMonthYearBitmap(Context context, String year, String month, String day, BitmapCallback bitmapCallback) {

        // Style 4 lets day, month and year each fall back to today on its own, so any mix of given
        // and current fields is possible.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.layout_time_4, null);
        View container = view.findViewById(R.id.view);
        container.setDrawingCacheEnabled(true);
        view.setDrawingCacheEnabled(true);
        TextView tvOneD = (TextView) view.findViewById(R.id.tv_day);
        TextView tvOneM = (TextView) view.findViewById(R.id.tv_month);
        TextView tvOneY = (TextView) view.findViewById(R.id.tv_year);

        String dayNumber = null;
        String monthNumber = null;
        String yearNumber = null;
        if (TextUtils.isEmpty(day)) {
            dayNumber = DateTimeUtils.padZero(Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_MONTH));
            tvOneD.setText(dayNumber);
        } else {
            dayNumber = day;
            tvOneD.setText(day);
        }
        if (TextUtils.isEmpty(month)) {
            // Today's month is not padded here, so March gives "3", and the callback also receives
            // that unpadded string.
            monthNumber = String.valueOf(Calendar.getInstance(Locale.getDefault()).get(Calendar.MONTH) + 1);
            tvOneM.setText(monthNumber);
        } else {
            monthNumber = month;
            // A given month is displayed as its integer, so "03" shows as 3, while the callback
            // still receives the original "03".
            tvOneM.setText(String.valueOf(DateTimeUtils.parseIntSafe(month)));
        }
        if (TextUtils.isEmpty(year)) {
            yearNumber = DateTimeUtils.padZero(Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR));
            tvOneY.setText(yearNumber);
        } else {
            yearNumber = year;
            tvOneY.setText(year);
        }

        //measure and layout the view, if not will return null
        int widthSpec = View.MeasureSpec.makeMeasureSpec(DensityUtils.getScreenWidth(context), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context));
        view.buildDrawingCache();

        if (bitmapCallback != null) {
            bitmapCallback.onBitmapReady(container.getDrawingCache(), yearNumber, monthNumber, dayNumber, null, null);
        }

        return container.getDrawingCache();
    }

    /**
     * 英文月(EnMonth)(R.layout.layout_time_5)
     */
    public Bitmap createEnglishMonthBitmap(Context context, BitmapCallback bitmapCallback) {
        // Nulls make year, month and day fall back to today in the overload below.
        return createEnglishMonthBitmap(context, null, null, null, bitmapCallback);
    }

    /**
     * 英文月
     */
    public Bitmap createEnglishMonthBitmap(Context context, String year, String month, String day, BitmapCallback bitmapCallback) {

        // Style 5 shows the English month name, a month.day pair and the year. Year falls back on
        // its own, while month and day fall back together.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.layout_time_5, null);
        View container = view.findViewById(R.id.view);
        container.setDrawingCacheEnabled(true);
        view.setDrawingCacheEnabled(true);
        TextView tvOneM = (TextView) view.findViewById(R.id.tv_en_month);
        TextView tvOneD = (TextView) view.findViewById(R.id.tv_month_day);
        TextView tvOneY = (TextView) view.findViewById(R.id.tv_year);

        String dayNumber = null;
        String monthNumber = null;
        String yearNumber = null;
        if (TextUtils.isEmpty(year)) {
            yearNumber = DateTimeUtils.padZero(Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR));
            tvOneY.setText(yearNumber);
        } else {
            yearNumber = year;
            tvOneY.setText(year);
        }
        if (TextUtils.isEmpty(month) || TextUtils.isEmpty(day)) {
            // The current month is padded so it matches the two-digit keys of monthNames used just
            // below.
            monthNumber = DateTimeUtils.padZero(Calendar.getInstance(Locale.getDefault()).get(Calendar.MONTH) + 1);
            dayNumber = DateTimeUtils.padZero(Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_MONTH));
            tvOneD.setText(monthNumber + "." + dayNumber);
            tvOneM.setText(monthNames.get(monthNumber));
        } else {
            monthNumber = month;
            dayNumber = day;
            tvOneD.setText(month + "." + day);
            // A given month is looked up as passed, so only the two-digit form such as "03"
            // produces a name.
            tvOneM.setText(monthNames.get(month));
        }


        //measure and layout the view, if not will return null
        int widthSpec = View.MeasureSpec.makeMeasureSpec(DensityUtils.getScreenWidth(context), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context));
        view.buildDrawingCache();

        if (bitmapCallback != null) {
            bitmapCallback.onBitmapReady(container.getDrawingCache(), yearNumber, monthNumber, dayNumber, null, null);
        }

        return container.getDrawingCache();
    }

    /**
     * Render the bitmap with the current time
     */
    public Bitmap createDateTimeBitmap2(Context context, BitmapCallback bitmapCallback) {
        // Five nulls make date and time fall back to the current values in the overload below.
        return createDateTimeBitmap2(context, null, null, null, null, null, bitmapCallback);
    }

    /**
     * 日期时间排版2(DateTime2)(R.layout.layout_time_6)
     */
    public Bitmap createDateTimeBitmap2(Context context, String year, String month, String day, String hour, String minute, BitmapCallback bitmapCallback) {

        // Style 6 uses the same grouping as style 1: year alone, hour with minute, month with day.
        // It has a different layout and a month.day text instead of an em dash.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.layout_time_6, null);
        View container = view.findViewById(R.id.view);
        container.setDrawingCacheEnabled(true);
        view.setDrawingCacheEnabled(true);
        TextView tvOneY = (TextView) view.findViewById(R.id.tv_year);
        TextView tvTwoY = (TextView) view.findViewById(R.id.tv_hour_minute);
        TextView tvOneM = (TextView) view.findViewById(R.id.tv_month_day);

        String dayNumber = null;
        String monthNumber = null;
        String yearNumber = null;
        String hourNumber = null;
        String minuteNumber = null;
        if (TextUtils.isEmpty(year)) {
            yearNumber = DateTimeUtils.padZero(Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR));
            tvOneY.setText(yearNumber);
        } else {
            yearNumber = year;
            tvOneY.setText(year);
        }
        if (TextUtils.isEmpty(hour) || TextUtils.isEmpty(minute)) {
            hourNumber = String.valueOf(Calendar.getInstance(Locale.getDefault()).get(Calendar.HOUR_OF_DAY));
            minuteNumber = Calendar.getInstance(Locale.getDefault()).get(Calendar.MINUTE) + "";
            tvTwoY.setText(hourNumber + ":" + DateTimeUtils.padZero(Integer.parseInt(minuteNumber)));
            minuteNumber = DateTimeUtils.padZero(Integer.parseInt(minuteNumber));
        } else {
            hourNumber = hour;
            minuteNumber = minute;
            tvTwoY.setText(hour + ":" + minute);
        }
        if (TextUtils.isEmpty(month) || TextUtils.isEmpty(day)) {
            // The current month is unpadded here while the day is padded, so March gives "3."
            // followed by the padded day; the callback receives the same unpadded month.
            monthNumber = String.valueOf(Calendar.getInstance(Locale.getDefault()).get(Calendar.MONTH) + 1);
            dayNumber = DateTimeUtils.padZero(Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_MONTH));
            tvOneM.setText(monthNumber + "." + dayNumber);
        } else {
            monthNumber = month;
            dayNumber = day;
            // A given month is shown through parseIntSafe, so "03" and "3" look alike, but the day
            // is shown exactly as passed.
            tvOneM.setText(DateTimeUtils.parseIntSafe(monthNumber) + "." + day);
        }

        //measure and layout the view, if not will return null
        int widthSpec = View.MeasureSpec.makeMeasureSpec(DensityUtils.getScreenWidth(context), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context));
        view.buildDrawingCache();

        if (bitmapCallback != null) {
            bitmapCallback.onBitmapReady(container.getDrawingCache(), yearNumber, monthNumber, dayNumber, hourNumber, minuteNumber);
        }

        return container.getDrawingCache();
    }

    /**
     * Render the bitmap with the current time
     */
    public Bitmap createTimeBitmap(Context context, BitmapCallback bitmapCallback) {
        // Null hour and minute make the overload below show the current time.
        return createTimeBitmap(context, null, null, bitmapCallback);
    }

    /**
     * 时间(Time1)(R.layout.layout_time_7)
     */
    public Bitmap createTimeBitmap(Context context, String hour, String minute, BitmapCallback bitmapCallback) {

        // Style 7 shows only hour and minute; there is no date field to fill.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.layout_time_7, null);
        View container = view.findViewById(R.id.view);
        container.setDrawingCacheEnabled(true);
        view.setDrawingCacheEnabled(true);
        TextView tvTwoY = (TextView) view.findViewById(R.id.tv_hour_minute);

        String hourNumber = null;
        String minuteNumber = null;
        if (TextUtils.isEmpty(hour) || TextUtils.isEmpty(minute)) {
            hourNumber = String.valueOf(Calendar.getInstance(Locale.getDefault()).get(Calendar.HOUR_OF_DAY));
            minuteNumber = Calendar.getInstance(Locale.getDefault()).get(Calendar.MINUTE) + "";
            tvTwoY.setText(hourNumber + ":" + DateTimeUtils.padZero(Integer.parseInt(minuteNumber)));
            // Replaces the raw minute with its padded form so the callback matches the displayed
            // text.
            minuteNumber = DateTimeUtils.padZero(Integer.parseInt(minuteNumber));
        } else {
            hourNumber = hour;
            minuteNumber = minute;
            tvTwoY.setText(hour + ":" + minute);
        }

        //measure and layout the view, if not will return null
        int widthSpec = View.MeasureSpec.makeMeasureSpec(DensityUtils.getScreenWidth(context), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context));
        view.buildDrawingCache();

        if (bitmapCallback != null) {
            // Year, month and day go to the callback as null, since this style never resolves a
            // date.
            bitmapCallback.onBitmapReady(container.getDrawingCache(), null, null, null, hourNumber, minuteNumber);
        }

        return container.getDrawingCache();
    }

    /**
     * 根据时间样式布局id，生成带时间的Bitmap
     */
    public Bitmap createBitmapByType(Context context, int bubbleId, String year, String month,
                                     String day, String hour, String minute) {
        // Renders with explicit values and no callback, so the bitmap is available only through
        // the return value; an id outside 0 to 7 matches no case and returns null.
        Bitmap bitmap = null;
        switch (bubbleId) {
            case 0: {
                // Each case forwards the strings as given; empty or null ones fall back to the
                // current time inside the create method.
                bitmap = createDateBitmap(context, year, month, day, null);
                break;
            }
            case 1: {
                bitmap = createDateTimeBitmap(context, year, month, day, hour, minute, null);
                break;
            }
            case 2: {
                bitmap = createWeekdayShortBitmap(context, year, month, day, null);
                break;
            }
            case 3: {
                bitmap = createWeekdayLongBitmap(context, year, month, day, null);
                break;
            }
            case 4: {
                bitmap = createDayMonthYearBitmap(context, year, month, day, null);
                break;
            }
            case 5: {
                bitmap = createEnglishMonthBitmap(context, year, month, day, null);
                break;
            }
            case 6: {
                bitmap = createDateTimeBitmap2(context, year, month, day, hour, minute, null);
                break;
            }
            case 7: {
                //用于显示时间用的是时分
                bitmap = createTimeBitmap(context,  hour, minute, null);
                break;
            }
        }
        return bitmap;
    }

    /**
     * 产生不同样式的时间
     */
    public void renderByType(Context context, int bubbleId, BitmapCallback bitmapCallback) {
        // Renders with the current date and time and discards the returned bitmap. Results reach
        // the caller only through bitmapCallback, and an unknown id renders nothing and never
        // calls it.
        switch (bubbleId) {
            case 0: {
                createDateBitmap(context, bitmapCallback);
                break;
            }
            case 1: {
                createDateTimeBitmap(context, bitmapCallback);
                break;
            }
            case 2: {
                createWeekdayShortBitmap(context, bitmapCallback);
                break;
            }
            case 3: {
                createWeekdayLongBitmap(context, bitmapCallback);
                break;
            }
            case 4: {
                createDayMonthYearBitmap(context, bitmapCallback);
                break;
            }
            case 5: {
                createEnglishMonthBitmap(context, bitmapCallback);
                break;
            }
            case 6: {
                createDateTimeBitmap2(context, bitmapCallback);
                break;
            }
            case 7: {
                createTimeBitmap(context, bitmapCallback);
                break;
            }
        }
    }

    /**
     * Invoked synchronously from each create method, after the cache is built and before it
     * returns. Fields the style does not resolve are null: hour and minute for styles 0, 2, 3, 4
     * and 5, and year, month and day for style 7. The strings are the ones used for the text, as
     * passed or computed from now.
     */
    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap,
                           String year,
                           String month,
                           String day,
                           String hour,
                           String minute);
    }

    /**
     * 根据当前显示的样式，显示对应的数据选择框
     */
    public void showBubbleDatePicker(final Context context, final BubbleView bubbleView) {
        // The style id picks the dialog mode passed to showPopupDialog. Mode 0 with a date
        // listener serves the date-only styles, mode 1 with a date-time listener serves styles 1
        // and 6, and mode 2 serves style 7. Any other id opens nothing.
        final int bubbleId = bubbleView.getBubbleId();
        switch (bubbleId) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5: {
                // All five stored values from the bubble are passed whatever the style; mode 0 is
                // paired with a DateSelectedListener.
                DialogUtils.showPopupDialog(
                        context,
                        bubbleView.getYear(),
                        bubbleView.getMonth(),
                        bubbleView.getDay(),
                        bubbleView.getHour(),
                        bubbleView.getMinute(),
                        0, new PopupDialogHelper.DateSelectedListener() {
                            @Override
                            public void onCancel(Dialog dialog) {
                                // Cancel only dismisses, so the bubble keeps its bitmap and stored
                                // values.
                                dialog.dismiss();
                            }

                            @Override
                            public void onDateSelected(Dialog dialog, String year, String month, String day) {
                                dialog.dismiss();
                                // Re-renders the same style from the chosen date; hour and minute
                                // are null because none of these styles displays a time.
                                Bitmap dateBitmap = createBitmapByType(
                                        context,
                                        bubbleId,
                                        year,
                                        month,
                                        day,
                                        null,
                                        null);
                                // The new bitmap is set and the stored values are replaced with
                                // the same strings used to render it, so bitmap and stored date
                                // stay in step.
                                bubbleView.setCurrentBitmap(dateBitmap);
                                bubbleView.setDateTime(year, month, day, null, null);
                            }
                        });
                break;
            }
            case 1:
            case 6: {
                DialogUtils.showPopupDialog(
                        context,
                        bubbleView.getYear(),
                        bubbleView.getMonth(),
                        bubbleView.getDay(),
                        bubbleView.getHour(),
                        bubbleView.getMinute(),
                        1, new PopupDialogHelper.DateTimeSelectedListener() {
                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onDateTimeSelected(Dialog dialog, String year, String month, String day, String hour, String minute) {
                                dialog.dismiss();
                                // Both date and time from the dialog are forwarded, so styles 1
                                // and 6 render all five chosen fields.
                                Bitmap dateBitmap = createBitmapByType(
                                        context,
                                        bubbleId,
                                        year,
                                        month,
                                        day,
                                        hour,
                                        minute);
                                bubbleView.setCurrentBitmap(dateBitmap);
                                bubbleView.setDateTime(year, month, day, hour, minute);
                            }
                        });
                break;
            }
            case 7: {
                DialogUtils.showPopupDialog(
                        context,
                        bubbleView.getYear(),
                        bubbleView.getMonth(),
                        bubbleView.getDay(),
                        bubbleView.getHour(),
                        bubbleView.getMinute(),
                        2, new PopupDialogHelper.YearMonthSelectedListener() {
                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onTimeSelected(Dialog dialog, String hour, String minute) {
                                dialog.dismiss();
                                // Date fields are null because style 7 renders only the chosen
                                // hour and minute.
                                Bitmap dateBitmap = createBitmapByType(
                                        context,
                                        bubbleId,
                                        null,
                                        null,
                                        null,
                                        hour,
                                        minute);
                                bubbleView.setCurrentBitmap(dateBitmap);
                                // Stores a null date, so after this the bubble holds only the
                                // chosen hour and minute.
                                bubbleView.setDateTime(null, null, null, hour, minute);
                            }
                        });
                break;
            }
        }
    }

}
