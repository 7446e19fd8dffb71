/*
 * Shows year/month/day and hour/minute/second scroll wheels and turns the positions the user picks
 * into epoch milliseconds or a set of indices. Each wheel has a string list that is shared with a
 * TimerDateAdapter, so refilling a list changes what that wheel shows. initViews builds every list
 * around the current clock. Moving the year wheel rebuilds the month and day lists, and moving the
 * month wheel rebuilds the day list. Every listener updates the shared index fields or selected
 * strings before it notifies the callback. setDateAndTime detaches all listeners while it moves
 * the wheels, so the cascade runs only through its own explicit calls.
 */
package cn.lanlavo.international.modules.labeleditor.widget.setting;

import wheellistener.OnWheelChangedListener;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.TimerSettingViewModel;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.DateTimeUtils;
import cn.lanlavo.international.widget.base.BaseLinearLayout;
import cn.lanlavo.international.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import wheeladapters.WheelAdapter;

public class TimerPickerView extends BaseLinearLayout {

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private WheelView secondWheel;
    private ConstraintLayout dateLayout;
    private ConstraintLayout timeLayout;

    /**
     * Positions in years, months and days. The listeners keep them up to date, and the getters
     * clamp them to the current list length. getSelectDate and getTimeData read these fields
     * rather than the wheel positions.
     */
    private int yearIndex;
    private int monthIndex;
    private int dayIndex;

    /**
     * Each list is the same instance that its adapter renders, because the TimerDateAdapter
     * constructor keeps the reference. The list is therefore cleared and refilled in place and
     * never replaced.
     */
    private ArrayList<String> years;
    private ArrayList<String> months;
    private ArrayList<String> days;
    private ArrayList<String> hours;
    private ArrayList<String> minutes;
    private ArrayList<String> seconds;

    /**
     * Bounds that limit which years, months, days and hours are listed; resetDefaults sets them.
     */
    private int minYear, maxYear;
    private int minMonth, maxMonth;
    private int minDay, maxDay;
    private int minHour, maxHour;
    /**
     * Zero-padded texts matching entries of hours, minutes and seconds. getSelectTime reads these
     * instead of the wheel positions.
     */
    private String selectedHour, selectedMinute, selectedSecond;

    private TimerDateAdapter yearAdapter;
    private TimerDateAdapter monthAdapter;
    private TimerDateAdapter dayAdapter;
    private TimerDateAdapter hourAdapter;
    private TimerDateAdapter minuteAdapter;
    private TimerDateAdapter secondAdapter;

    private OnWheelChangedListener yearListener;
    private OnWheelChangedListener monthListener;
    private OnWheelChangedListener dayListener;
    private OnWheelChangedListener hourListener;
    private OnWheelChangedListener minuteListener;
    private OnWheelChangedListener secondListener;

    /**
     * When true, the populate methods skip carrying the old selection across a rebuild and indices
     * fall to 0. In the code shown it is only ever assigned false.
     */
    private boolean emptySelection = false;
    /**
     * A value of 1 shows only the date wheels and 2 shows only the time wheels. Any other value is
     * stored without changing visibility.
     */
    public int showContent = 0;
    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_widget_timer_picker;
    }

    private TimerCallback callback;

    public TimerPickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerPickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setDateVisible(boolean isShow) {
         dateLayout.setVisibility(isShow ? VISIBLE : GONE);
    }
    private void setTimeVisible(boolean isShow) {
        timeLayout.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Rebuilds days for the given year and month, keeps the same day text selected where possible,
     * and writes the result into dayIndex. Example: dayIndex is 30 ("31") and the month becomes a
     * 28-day February. days_cnt is 28, so dayIndex is clamped to 27 and selectedDay becomes "28".
     * After the rebuild indexOf("28") is 27.
     */
    private void populateDays(int year, int month) {
        int days_cnt = DateTimeUtils.daysInMonth(year, month);
        String selectedDay = "";
        if (!emptySelection) {
            if (dayIndex >= days_cnt) {
                dayIndex = days_cnt - 1;
            }
            // On the first fill the list is still empty, so today's day of month is taken as the
            // selection instead.
            if (days.size() > dayIndex) {
                selectedDay = days.get(dayIndex);
            } else {
                // First Case
                Calendar now = Calendar.getInstance();
                selectedDay = DateTimeUtils.padZero(now.get(Calendar.DAY_OF_MONTH));
            }
        }
        days.clear();

        // The four branches cut the month at minDay and/or maxDay only when it is the first and/or
        // last month of the allowed range. Example: minYear 2024, minMonth 3, minDay 10 gives
        // March 2024 the days 10..31, while other months get 1..days_cnt.
        if (year == minYear && month == minMonth && year == maxYear && month == maxMonth) {
            for (int i = minDay; i <= maxDay; i++) {
                days.add(DateTimeUtils.padZero(i));
            }
        } else if (year == minYear && month == minMonth) {
            for (int i = minDay; i <= days_cnt; i++) {
                days.add(DateTimeUtils.padZero(i));
            }
        } else if (year == maxYear && month == maxMonth) {
            for (int i = 1; i <= maxDay; i++) {
                days.add(DateTimeUtils.padZero(i));
            }
        } else {
            for (int i = 1; i <= days_cnt; i++) {
                days.add(DateTimeUtils.padZero(i));
            }
        }
        if (!emptySelection) {

            // The selection is looked up by text because a list that starts at minDay shifts
            // indices. A day missing from the new list selects index 0.
            int selectIndex = days.indexOf(selectedDay);
            if (selectIndex == -1) dayIndex = 0;
            else dayIndex = selectIndex;
        }

    }


    /**
     * Rebuilds months for the given year within the month bounds, keeping the same month text
     * selected where possible, and updates monthIndex.
     */
    private void populateMonths(int year) {
        // Get currently selected month
        String selectedMonth = "";
        if (!emptySelection) {
            if (months.size() > monthIndex) {
                selectedMonth = months.get(monthIndex);
            } else {
                // First Case
                Calendar now = Calendar.getInstance();
                selectedMonth = DateTimeUtils.padZero(now.get(Calendar.MONTH) + 1);
            }
        }
        months.clear();

        // Throws IllegalArgumentException when either bound lies outside 1..12; the month list has
        // already been cleared at that point.
        if (minMonth < 1 || maxMonth < 1 || minMonth > 12 || maxMonth > 12) {
            throw new IllegalArgumentException("Month out of range [1-12]");
        }

        // When both bounds are in the same year, the year argument is ignored and only the months
        // between minMonth and maxMonth are listed.
        if (minYear == maxYear) {
            if (minMonth > maxMonth) {
                for (int i = maxMonth; i >= minMonth; i--) {
                    months.add(DateTimeUtils.padZero(i));
                }
            } else {
                for (int i = minMonth; i <= maxMonth; i++) {
                    months.add(DateTimeUtils.padZero(i));
                }
            }
        } else if (year == minYear) {
            for (int i = minMonth; i <= 12; i++) {
                months.add(DateTimeUtils.padZero(i));
            }
        } else if (year == maxYear) {
            for (int i = 1; i <= maxMonth; i++) {
                months.add(DateTimeUtils.padZero(i));
            }
        } else {
            for (int i = 1; i <= 12; i++) {
                months.add(DateTimeUtils.padZero(i));
            }
        }
        if (!emptySelection) {
            int selectIndex = months.indexOf(selectedMonth);
            if (selectIndex == -1) monthIndex = 0;
            else monthIndex = selectIndex;
        }
    }

    /**
     * Binary-searches a list of padded number strings for an int. Both sides go through toString,
     * one leading zero is stripped, and the results are compared as integers. Example: "08"
     * against 8 gives 8 - 8 = 0. "0" strips to an empty string, which is treated as "0". The list
     * must be in ascending order. When no entry matches, Collections.binarySearch returns
     * -(insertionPoint) - 1.
     */
    private int findIndex(ArrayList<String> value, int current) {
        int index = Collections.binarySearch(value, current, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                String lhs = o1.toString();
                String rhs = o2.toString();
                LogUtils.log("lhs:" + lhs + " ,rhs:" + rhs);
                if (lhs.startsWith("0")) lhs = lhs.substring(1);
                if (rhs.startsWith("0")) rhs = rhs.substring(1);
                LogUtils.log("alhs:" + lhs + " ,arhs:" + rhs);

                if (TextUtils.isEmpty(lhs)) lhs = "0";
                if (TextUtils.isEmpty(rhs)) rhs = "0";
                return Integer.parseInt(lhs) - Integer.parseInt(rhs);
            }
        });
        return index;
    }

    /**
     * Restores the default bounds (years 1970 to 2077, months 1 to 12, days 1 to 31, hours 0 to
     * 23), zeroes the indices and refills the date lists and then the time lists.
     */
    private void resetDefaults() {
        yearIndex = 0;
        monthIndex = 0;
        dayIndex = 0;
        minYear = 1970; maxYear = 2077;
        minMonth = 1; maxMonth = 12;
        minDay = 1; maxDay = 31;
        minHour = 0;
        maxHour = 23;
        emptySelection = false;
        populateYears();
        populateTimeLists();
    }

    /**
     * Appends hours from minHour to maxHour, and minutes and seconds from 0 to 59, without
     * clearing them first, so it expects freshly created lists as initWheels provides. Unless
     * emptySelection is set, the selected strings are taken from the current clock.
     */
    private void populateTimeLists() {
        int selectedHourInt = 0;
        if (!emptySelection) {
            Calendar now = Calendar.getInstance();
            selectedHourInt = now.get(Calendar.HOUR_OF_DAY);
        }
        for (int i = minHour; i <= maxHour; i++) {
            String h = DateTimeUtils.padZero(i);
            if (!emptySelection && i == selectedHourInt) {
                selectedHour = h;
            }
            hours.add(h);
        }
        // If the current hour lies outside the range, selectedHour is still unset here and falls
        // back to the first hour. Example: with minHour 8 at 06:00 it becomes "08". If minHour is
        // greater than maxHour the list is empty and get(0) throws IndexOutOfBoundsException.
        if (hours.indexOf(selectedHour) == -1) {
            selectedHour = hours.get(0);
        }


        if (!emptySelection) {
            Calendar now = Calendar.getInstance();
            selectedMinute = DateTimeUtils.padZero(now.get(Calendar.MINUTE));
            selectedSecond = DateTimeUtils.padZero(now.get(Calendar.SECOND));
        }
        // MINUTES
        for (int i = 0; i <= 59; i++) {
            String m = DateTimeUtils.padZero(i);
            minutes.add(m);
        }
        // A minute text not found in the list falls back to "00", the first entry.
        if (!minutes.contains(selectedMinute)) {
            selectedMinute = minutes.get(0);
        }

        // SECONDS
        for (int i = 0; i <= 59; i++) {
            String s = DateTimeUtils.padZero(i);
            seconds.add(s);
        }
        if (!seconds.contains(selectedSecond)) {
            selectedMinute = seconds.get(0);
        }

    }

    /**
     * Creates the six lists once, fills them through resetDefaults, then gives each wheel an
     * adapter over its list and moves it to the current clock value through findIndex. Example: in
     * 2024 the ascending default year list places the year at index 54 (2024 - 1970). With the
     * full default ranges, month m sits at index m - 1 and hour h at index h.
     */
    private void initWheels() {
        years = new ArrayList<>();
        months = new ArrayList<>();
        days = new ArrayList<>();

        hours = new ArrayList<>();
        minutes = new ArrayList<>();
        seconds = new ArrayList<>();

        resetDefaults();
        yearAdapter = new TimerDateAdapter(getContext(), years);
        yearWheel.setVisibleItems(3);
        yearWheel.setLineColor(-1118482);
        yearWheel.setSelectBgColor(0);
        yearWheel.setViewAdapter(yearAdapter);
        Calendar now = Calendar.getInstance(Locale.getDefault());
        int indexY = findIndex(years, now.get(Calendar.YEAR));
        yearWheel.setCurrentItem(indexY);

        monthAdapter = new TimerDateAdapter(getContext(), months);
        monthWheel.setVisibleItems(3);
        monthWheel.setLineColor(-1118482);
        monthWheel.setSelectBgColor(0);
        monthWheel.setViewAdapter(monthAdapter);
        now = Calendar.getInstance(Locale.getDefault());
        int indexM = findIndex(months, now.get(Calendar.MONTH) + 1);
        monthWheel.setCurrentItem(indexM);

        dayAdapter = new TimerDateAdapter(getContext(), days);
        dayWheel.setVisibleItems(3);
        dayWheel.setLineColor(-1118482);
        dayWheel.setSelectBgColor(0);
        dayWheel.setViewAdapter(dayAdapter);
        now = Calendar.getInstance(Locale.getDefault());
        int indexD = findIndex(days, now.get(Calendar.DAY_OF_MONTH));
        dayWheel.setCurrentItem(indexD);

        // An adapter's selectedIndex only controls which row is drawn highlighted, so it is set
        // separately from the wheel position.
        yearAdapter.setSelectedIndex(indexY);
        monthAdapter.setSelectedIndex(indexM);
        dayAdapter.setSelectedIndex(indexD);

        // Keeps the index fields equal to the initial wheel positions, so the getters and
        // getSelectDate agree with the display before any scroll.
        yearIndex = indexY;
        monthIndex = indexM;
        dayIndex = indexD;
        // 时分秒
        hourAdapter = new TimerDateAdapter(getContext(), hours);
        hourWheel.setVisibleItems(3);
        hourWheel.setLineColor(-1118482);
        hourWheel.setSelectBgColor(0);
        hourWheel.setViewAdapter(hourAdapter);
        now = Calendar.getInstance(Locale.getDefault());
        int indexH = findIndex(hours, now.get(Calendar.HOUR_OF_DAY));
        hourWheel.setCurrentItem(indexH);

        minuteAdapter = new TimerDateAdapter(getContext(), minutes);
        minuteWheel.setVisibleItems(3);
        minuteWheel.setLineColor(-1118482);
        minuteWheel.setSelectBgColor(0);
        minuteWheel.setViewAdapter(minuteAdapter);
        now = Calendar.getInstance(Locale.getDefault());
        int indexMin = findIndex(minutes, now.get(Calendar.MINUTE));
        minuteWheel.setCurrentItem(indexMin);

        secondAdapter = new TimerDateAdapter(getContext(), seconds);
        secondWheel.setVisibleItems(3);
        secondWheel.setLineColor(-1118482);
        secondWheel.setSelectBgColor(0);
        secondWheel.setViewAdapter(secondAdapter);
        now = Calendar.getInstance(Locale.getDefault());
        int indexS = findIndex(seconds, now.get(Calendar.SECOND));
        secondWheel.setCurrentItem(indexS);

        hourAdapter.setSelectedIndex(indexH);
        minuteAdapter.setSelectedIndex(indexMin);
        secondAdapter.setSelectedIndex(indexS);

    }

    /**
     * Lists every year between the bounds, counting down when minYear is above maxYear, and
     * selects the current year's text. It falls back to index 0 when that text is absent.
     */
    private void populateYears() {
        years.clear();

        if (minYear == maxYear) {
            years.add(String.valueOf(minYear));
        } else if (minYear < maxYear) {
            for (int i = minYear; i <= maxYear; i++) {
                years.add(String.valueOf(i));
            }
        } else {
            for (int i = minYear; i >= maxYear; i--) {
                years.add(String.valueOf(i));
            }
        }

        if (!emptySelection) {
            int selectIndex = years.indexOf(DateTimeUtils.padZero(Calendar.getInstance().get(Calendar.YEAR)));
            if (selectIndex == -1) yearIndex = 0;
            else yearIndex = selectIndex;
        }

        // Months and days are built here only while their lists are empty, which is the first
        // fill. Later rebuilds come from updateMonthsForYear and updateDaysForMonth, which use the
        // clamped selection.
        if (months.size() == 0) {
            populateMonths(DateTimeUtils.parseIntSafe(getSelectedYear()));
        }

        if (days.size() == 0) {
            populateDays(DateTimeUtils.parseIntSafe(getSelectedYear()),
                    DateTimeUtils.parseIntSafe(getSelectedMonth()));
        }

    }

    /**
     * Does nothing when no callback is registered, so the listeners can call it unconditionally.
     */
    private synchronized void notifyCallback() {
        if (this.callback == null) return;
        this.callback.onSelectionChanged();
    }

    /**
     * Used after monthIndex changes. It highlights the month, rebuilds days for the selected year
     * and the new month, and sets the adapter again so the wheel redraws with the new item count.
     */
    private void updateDaysForMonth() {
        monthAdapter.setSelectedIndex(monthIndex);
        String month = months.get(monthIndex);
        if (emptySelection) {
            dayIndex =  0;
        }
        populateDays(DateTimeUtils.parseIntSafe(getSelectedYear()),
                DateTimeUtils.parseIntSafe(month));
        dayWheel.setViewAdapter(dayAdapter);
        // Pulls the day wheel onto the last entry when it sits at or past the end of the rebuilt
        // list. Example: the wheel is on 30 ("31") and the month becomes April; days.size() - 1 is
        // 29, so both dayIndex and the wheel move to 29.
        if (dayWheel.getCurrentItem() >= days.size() - 1) {
            dayIndex = days.size() - 1;
            dayWheel.setCurrentItem(dayIndex);
        }
    }

    /**
     * Used after yearIndex changes. It rebuilds the months and then the days for whichever month
     * monthIndex points to after that rebuild. Unlike updateDaysForMonth, the end-of-list check
     * here compares dayIndex rather than the wheel position.
     */
    private void updateMonthsForYear() {
        yearAdapter.setSelectedIndex(yearIndex);
        String year = years.get(yearIndex);
        if (emptySelection) {
            monthIndex = 0;
            dayIndex =  0;
        }
        int selectedYear = DateTimeUtils.parseIntSafe(year);
        populateMonths(selectedYear);
        monthWheel.setViewAdapter(monthAdapter);
        populateDays(selectedYear, DateTimeUtils.parseIntSafe(months.get(monthIndex)));
        dayWheel.setViewAdapter(dayAdapter);
        if (dayIndex >= days.size() - 1) {
            dayIndex = days.size() - 1;
            dayWheel.setCurrentItem(dayIndex);
        }
    }

    public void stopAllWheels() {
        yearWheel.stopScrolling();
        monthWheel.stopScrolling();
        dayWheel.stopScrolling();
        hourWheel.stopScrolling();
        minuteWheel.stopScrolling();
        secondWheel.stopScrolling();
    }

    /**
     * The views must be looked up before initWheels, which configures them. Each wheel starts
     * showing the date and hiding the time.
     */
    @Override
    protected void initViews() {
        yearWheel = findViewById(R.id.wv_timer_picker_date_year);
        monthWheel = findViewById(R.id.wv_timer_picker_date_month);
        dayWheel = findViewById(R.id.wv_timer_picker_date_day);
        hourWheel = findViewById(R.id.wv_timer_picker_time_hour);
        minuteWheel = findViewById(R.id.wv_timer_picker_time_min);
        secondWheel = findViewById(R.id.wv_timer_picker_time_second);

        dateLayout = findViewById(R.id.cl_timer_picker_date);
        timeLayout = findViewById(R.id.cl_timer_picker_time);
        setDateVisible(true);
        setTimeVisible(false);

        initWheels();

    }

    /**
     * The year listener cascades to months and days, and the month listener cascades to days. The
     * day listener only restyles its row. The time listeners store the selected text. The callback
     * fires only after the state is updated, so it can read the getters.
     */
    @Override
    protected void initListeners() {
        yearListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wview, int oldValue, int newValue) {
                yearIndex = wview.getCurrentItem();
                updateMonthsForYear();
                notifyCallback();
            }
        };
        monthListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wview, int oldValue, int newValue) {
                monthIndex = wview.getCurrentItem();
                updateDaysForMonth();
                notifyCallback();
            }
        };
        dayListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wview, int oldValue, int newValue) {
                dayIndex = wview.getCurrentItem();
                dayAdapter.setSelectedIndex(dayIndex);
                notifyCallback();
            }
        };
        hourListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wview, int oldValue, int newValue) {
                // The row is highlighted using newValue, while the stored text is read from the
                // wheel's current item.
                hourAdapter.setSelectedIndex(newValue);
                selectedHour = hours.get(wview.getCurrentItem());
                notifyCallback();
            }
        };
        minuteListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wview, int oldValue, int newValue) {
                minuteAdapter.setSelectedIndex(newValue);
                selectedMinute = minutes.get(wview.getCurrentItem());
                notifyCallback();
            }
        };
        secondListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wview, int oldValue, int newValue) {
                secondAdapter.setSelectedIndex(newValue);
                selectedSecond = seconds.get(wview.getCurrentItem());
                notifyCallback();
            }
        };

        yearWheel.addChangedListener(yearListener);
        monthWheel.addChangedListener(monthListener);
        dayWheel.addChangedListener(dayListener);
        hourWheel.addChangedListener(hourListener);
        minuteWheel.addChangedListener(minuteListener);
        secondWheel.addChangedListener(secondListener);
    }

    @Override
    protected void setDataToView(AttributeSet attrs) {

    }

    /**
     * Joins the texts at the index fields, for example "2024 03 15", and parses them with "yyyy MM
     * dd". It returns 0 when parsing yields null.
     */
    public long getSelectDate() {
        String year = yearAdapter.getItemText(yearIndex).toString();
        String month = monthAdapter.getItemText(monthIndex).toString();
        String day = dayAdapter.getItemText(dayIndex).toString();
        String dateString = year + " " + month + " " + day;
        Date date = DateTimeUtils.parseDate(dateString, "yyyy MM dd");
        if (date == null) {
            return 0;
        }
        return date.getTime();
    }

    /**
     * Adds the date millis to the time millis; a term whose text fails to parse contributes 0.
     */
    public long getSelectDateTime(){
        return getSelectDate() + getSelectTime();
    }


    /**
     * Parses the stored hour, minute and second texts, for example "09 05 30", with "HH mm ss". It
     * returns 0 when parsing yields null.
     */
    public long getSelectTime() {
        String time = selectedHour + " " + selectedMinute + " " + selectedSecond;
        Date date = DateTimeUtils.parseDate(time, "HH mm ss");
        if (date == null) {
            return 0;
        }
        return date.getTime();
    }

    /**
     * Returns currently selected day.
     *
     * @return Selected day in range [1-31] (based on year/month)
     */
    public String getSelectedDay() {
        // Clamps dayIndex to the last element and stores the clamp. On an empty list the index
        // becomes -1 and get throws.
        if (days.size() <= dayIndex) {
            dayIndex = days.size() - 1;
        }
        return days.get(dayIndex);
    }

    /**
     * Returns currently selected month.
     *
     * @return Selected month in range [1-12]
     */
    public String getSelectedMonth() {
        // Clamps and stores monthIndex the same way as getSelectedDay; populateYears relies on
        // this during the first fill.
        if (months.size() <= monthIndex) {
            monthIndex = months.size() - 1;
        }
        return months.get(monthIndex);
    }

    /**
     * Returns currently selected year.
     *
     * @return Selected year in range [1970 - 2077]
     */
    public String getSelectedYear() {
        // Clamps and stores yearIndex against the current list length.
        if (years.size() <= yearIndex) {
            yearIndex = years.size() - 1;
        }
        return years.get(yearIndex);
    }

    /**
     * The date parts come from the index fields and the time parts from the wheel positions.
     */
    public TimerSettingViewModel getTimeData() {
        return new TimerSettingViewModel(yearIndex, monthIndex, dayIndex, hourWheel.getCurrentItem(),
                minuteWheel.getCurrentItem(), secondWheel.getCurrentItem());
    }


    public void setCallback(TimerCallback callback) {
        this.callback = callback;
    }

    /**
     * Visibility changes only for 1 (date) and 2 (time).
     */
    public void setShowContent(int content){
        showContent = content;
        if (content == 1) {
            setDateVisible(true);
            setTimeVisible(false);
        } else if (content == 2) {
            setDateVisible(false);
            setTimeVisible(true);
        }
    }

    /**
     * Sets only the wheel positions. The index fields, selected strings and dependent lists change
     * only if the wheels report these moves to the attached listeners.
     */
    public void setTimeData(TimerSettingViewModel model) {
        yearWheel.setCurrentItem(model.getYearIndex());
        monthWheel.setCurrentItem(model.getMonthIndex());
        dayWheel.setCurrentItem(model.getDayIndex());

        hourWheel.setCurrentItem(model.getHourIndex());
        minuteWheel.setCurrentItem(model.getMinuteIndex());
        secondWheel.setCurrentItem(model.getSecondIndex());
    }

    /**
     * The listeners are detached so that moving the wheels does not trigger their cascades or the
     * callback; the updates are done directly. The year is set first because it rebuilds months
     * and days, and then the month rebuilds days. Each value is looked up in the list as it stands
     * after those rebuilds. A value absent from its list, such as a year outside the bounds,
     * leaves that wheel unchanged. The callback is not notified.
     */
    public void setDateAndTime(long date, long time) {
        yearWheel.removeChangedListener(yearListener);
        monthWheel.removeChangedListener(monthListener);
        dayWheel.removeChangedListener(dayListener);
        hourWheel.removeChangedListener(hourListener);
        minuteWheel.removeChangedListener(minuteListener);
        secondWheel.removeChangedListener(secondListener);

        // date
        Date dateZone = new Date(date);
        String year = DateTimeUtils.formatDate(dateZone,"yyyy");
        int indexY = years.indexOf(year);
        if (indexY >= 0) {
            yearIndex = indexY;
            yearWheel.setCurrentItem(yearIndex);
            updateMonthsForYear();
        }
        String month = DateTimeUtils.formatDate(dateZone,"MM");
        int indexM = months.indexOf(month);
        if (indexM >= 0) {
            monthIndex = indexM;
            monthWheel.setCurrentItem(monthIndex);
            updateDaysForMonth();
        }
        String day = DateTimeUtils.formatDate(dateZone,"dd");
        int indexD = days.indexOf(day);
        if (indexD >= 0) {
            dayIndex = indexD;
            dayWheel.setCurrentItem(dayIndex);
            dayAdapter.setSelectedIndex(dayIndex);
        }

        // time
        Date timeZone = new Date(time);
        String hour = DateTimeUtils.formatDate(timeZone,"HH");
        int indexH = hours.indexOf(hour);
        if (indexH >= 0) {
            hourWheel.setCurrentItem(indexH);
            hourAdapter.setSelectedIndex(indexH);
            selectedHour = hour;
        }

        String minute = DateTimeUtils.formatDate(timeZone,"mm");
        int indexMin = minutes.indexOf(minute);
        if (indexMin >= 0) {
            minuteWheel.setCurrentItem(indexMin);
            minuteAdapter.setSelectedIndex(indexMin);
            selectedMinute = minute;
        }

        // The local variable seconds hides the field, so the list is reached through
        // TimerPickerView.this.seconds.
        String seconds = DateTimeUtils.formatDate(timeZone,"ss");
        int indexS = TimerPickerView.this.seconds.indexOf(seconds);
        if (indexS >= 0) {
            secondWheel.setCurrentItem(indexS);
            secondAdapter.setSelectedIndex(indexS);
            selectedSecond = seconds;
        }

        // Listeners are re-attached only after every wheel and field has been set.
        yearWheel.addChangedListener(yearListener);
        monthWheel.addChangedListener(monthListener);
        dayWheel.addChangedListener(dayListener);
        hourWheel.addChangedListener(hourListener);
        minuteWheel.addChangedListener(minuteListener);
        secondWheel.addChangedListener(secondListener);
    }

    /**
     * Carries no arguments, so a receiver reads the new selection through the getters.
     */
    public interface TimerCallback {

        void onSelectionChanged();
    }

    /**
     * Renders the shared list and draws the row at selectedIndex in the primary text colour, fake
     * bold, at size 18. All other rows use the hint colour at size 16.
     */
    static class TimerDateAdapter extends WheelAdapter{
        ArrayList<String> items;
        private int selectedIndex = 0;

        protected TimerDateAdapter(Context context, ArrayList<String> data) {
            super(context, R.layout.libwidget_adapter_picker_date_format, R.id.tempValue);
            items = data;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // String concatenation turns a null entry into the text "null".
            return "" + items.get(index);
        }

        /**
         * Notifies the wheel so visible rows are restyled with the new highlight.
         */
        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
            notifyDataChangedEvent();
        }

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) {
            // An index outside the list yields null instead of a view.
            if (index >= 0 && index < getItemCount()) {
                if (convertView == null) {
                    convertView = inflateView(itemResourceId, parent);
                }
                TextView textView = getTextView(convertView, itemTextResourceId);
                if (textView != null) {
                    CharSequence text = getItemText(index);
                    if (text == null) {
                        text = "";
                    }
                    // An empty item is shown as the R.string.none text.
                    textView.setText(TextUtils.isEmpty(text) ? context.getString(R.string.none) : text);

                    Paint paint = textView.getPaint();
                    if (selectedIndex == index) {
                        textView.setTextColor(context.getResources().getColor(R.color.text_1st));
                        paint.setFakeBoldText(true);
                        textView.setTextSize(18);
                    } else {
                        textView.setTextColor(context.getResources().getColor(R.color.hint));
                        paint.setFakeBoldText(false);
                        textView.setTextSize(16);
                    }
                    // no item layout given: apply the default text styling
                    if (itemResourceId == -1) {
                        configureTextView(textView);
                    }
                }
                return convertView;
            }
            return null;
        }
    }

}
