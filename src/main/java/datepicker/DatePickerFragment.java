/*
 * Shows a dialog with three wheels for year, month and day, limited to a range that runs from the
 * start of 1900 to today once the view is set up, and passes the chosen date as strings to a
 * DateSelectListener on confirm. The three string lists are the shared state. setMinDate and
 * setMaxDate rebuild the year list, and fillMonths and fillDays rebuild the month and day lists in
 * place for the chosen year and month. The wheel adapters hold those same list objects, so each
 * change listener refills a list, sets its adapter again and moves the wheel. The yearIndex,
 * monthIndex and dayIndex fields follow the wheels and feed the getSelected methods.
 */
package datepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.dialog2.BaseDialogFragment;
import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.DateTimeUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.wheel.WheelView;
import wheeladapters.WheelAdapter;
import wheellistener.OnWheelChangedListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class DatePickerFragment extends BaseDialogFragment {

    /**
     * Display strings for each wheel. These exact list objects are handed to the adapters, so they
     * are cleared and refilled in place and never replaced.
     */
    private ArrayList<String> years = new ArrayList<>();
    private ArrayList<String> months = new ArrayList<>();
    private ArrayList<String> days = new ArrayList<>();

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    public DateSelectListener listener;
    /**
     * Positions of the current selection in years, months and days. The getSelected methods pull
     * them back to the last item when a list has shrunk below them.
     */
    private int yearIndex = 0;
    private int monthIndex = 0;
    private int dayIndex = 0;
    // 最小时间(年月日)
    private int minYear = 2016;
    private int minMonth = 9;
    private int minDay = 8;
    // 最大时间(年月日)
    private int maxYear = 2020;
    private int maxMonth = 12;
    private int maxDay = 31;

    /**
     * While false, each fill method remembers the value shown before the refill and selects it
     * again if the new list still has it. While true, the change listeners reset the lower wheels
     * to index 0.
     */
    private boolean keepSelection = false;

    private Context context;

    /**
     * The public no-arg constructor lets the framework recreate the fragment. A fragment made this
     * way takes its activity as context when the wheels are set up.
     */
    public DatePickerFragment() {
    }

    @SuppressLint("ValidFragment")
    private DatePickerFragment(Context context) {
        // Stores the context used to build the wheel adapters. newInstance is the only caller.
        this.context = new WeakReference<>(context).get();
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_birth_day_date_bottom_up_dialog;
    }

    @Override
    protected void initData() {
    }


    /**
     * Builds the picker with an empty argument bundle. The context passed here is what the wheel
     * adapters use.
     */
    public static DatePickerFragment newInstance(Context context) {
        DatePickerFragment fragment = new DatePickerFragment(context);
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void findViewById() {
        setDimEnabled(false);
        // 设置范围
        setMinDate(1900, 1, 1);
        Calendar date = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding 1 gives the 1 to 12 scale that fillMonths
        // checks.
        setMaxDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
        setupWheels(getRootView());

        findViewById(com.libcore.R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before confirm is tapped, since it is called here
                // directly. The callback gets this dialog as its first argument.
                listener.onDateSelected(DatePickerFragment.this, getSelectedYear(), getSelectedMonth(), getSelectedDay());
            }
        });
    }

    private void resetDateLists() {
        years.clear();
        months.clear();
        days.clear();
        // 设置默认的最小日期与最大日期
        setMinDate(minYear, minMonth, minDay);
        Calendar now = Calendar.getInstance();
        setMaxDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Lists every year between minYear and maxYear, both ends included. The list runs ascending
     * when min is below max and descending when min is above it.
     */
    private void fillYears() {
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
        if (!keepSelection) {
            Calendar now = Calendar.getInstance();
            // Selects today's year, formatted by DateTimeUtils.padZero, when the list has it.
            // Otherwise the first year is selected.
            int index = years.indexOf(DateTimeUtils.padZero(now.get(Calendar.YEAR)));
            if (index == -1) {
                yearIndex = 0;
            } else {
                yearIndex = index;
            }
        }
    }

    private View setupWheels(View view) {
        // A fragment made by the framework has no stored context, so the activity takes its place.
        if (context == null) {
            context = getActivity();
        }
        resetDateLists();
        yearWheel = view.findViewById(R.id.wheel_year);
        yearWheel.setCyclic(false);

        monthWheel = view.findViewById(R.id.wheel_month);
        monthWheel.setCyclic(true); //循环滚动

        dayWheel = view.findViewById(R.id.wheel_day);
        dayWheel.setCyclic(true); //循环滚动

        // After resetDateLists the month and day lists are empty. They are filled here for the
        // year and month that the current indexes pick, because the adapters below need them.
        if (months.size() == 0) {
            LogUtils.info("init months before make view");
            fillMonths(DateTimeUtils.parseIntSafe(getSelectedYear()));
        }
        if (days.size() == 0) {
            LogUtils.info("init days before make view");
            fillDays(DateTimeUtils.parseIntSafe(getSelectedYear()), DateTimeUtils.parseIntSafe(getSelectedMonth()));
        }

        WheelDateAdapter yearAdapter = new WheelDateAdapter(context, years);
        yearWheel.setVisibleItems(3);
        yearWheel.setLineColor(0xffeeeeee);
        yearWheel.setViewAdapter(yearAdapter);

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int curYear = calendar.get(Calendar.YEAR);
        // findIndex throws when the value is missing. Today's year, month and day are in the lists
        // here because the range ends today and the lists were built for today's year and month.
        int indexYear = findIndex(years, curYear);

        yearWheel.setCurrentItem(indexYear);

        final WheelDateAdapter monthAdapter = new WheelDateAdapter(context, months);
        monthWheel.setVisibleItems(3);
        monthWheel.setLineColor(0xffeeeeee);
        monthWheel.setViewAdapter(monthAdapter);

        calendar = Calendar.getInstance(Locale.getDefault());
        int curMonth = 1 + calendar.get(Calendar.MONTH);
        int indexMonth = findIndex(months, curMonth);
        monthWheel.setCurrentItem(indexMonth);

        final WheelDateAdapter dayAdapter = new WheelDateAdapter(context, days);
        dayWheel.setVisibleItems(3);
        dayWheel.setLineColor(0xffeeeeee);
        dayWheel.setViewAdapter(dayAdapter);

        calendar = Calendar.getInstance(Locale.getDefault());
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        int indexDay = findIndex(days, curDay);
        dayWheel.setCurrentItem(indexDay);


        yearWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The steps must run in this order: refill months for the new year, set the month
                // adapter again so the wheel shows the new list, and move the wheel. Only then is
                // the month at monthIndex read to refill days.
                yearIndex = wheel.getCurrentItem();
                String curYear = years.get(yearIndex);

                LogUtils.info("change months after year wheeled");
                if (keepSelection) {
                    monthIndex = 0;
                    dayIndex = 0;
                }
                int y = DateTimeUtils.parseIntSafe(curYear);
                fillMonths(y);
                monthWheel.setViewAdapter(monthAdapter);
                monthWheel.setCurrentItem(monthIndex);
                fillDays(y, DateTimeUtils.parseIntSafe(months.get(monthIndex)));
                dayWheel.setViewAdapter(dayAdapter);
                dayWheel.setCurrentItem(dayIndex);

                // If the day index sits at or past the end of the new day list, the day wheel
                // moves to the last day.
                if (dayIndex >= days.size() - 1) {
                    dayIndex = days.size() - 1;
                    dayWheel.setCurrentItem(dayIndex);
                }
            }
        });

        monthWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                monthIndex = wheel.getCurrentItem();
                String curMonth = months.get(monthIndex);

                LogUtils.info("change days after month wheeled");
                if (keepSelection) {
                    dayIndex = 0;
                }
                // The year is read through getSelectedYear, which also pulls yearIndex back into
                // range.
                int y = DateTimeUtils.parseIntSafe(getSelectedYear());
                fillDays(y, DateTimeUtils.parseIntSafe(curMonth));
                dayWheel.setViewAdapter(dayAdapter);
                dayWheel.setCurrentItem(dayIndex);

                if (dayIndex >= days.size() - 1) {
                    dayIndex = days.size() - 1;
                    dayWheel.setCurrentItem(dayIndex);
                }
            }
        });

        dayWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                dayIndex = wheel.getCurrentItem();
            }
        });

        return view;
    }

    private void fillMonths(int year) {
        // Remembers the month shown before the refill so it can be selected again. When the old
        // list is shorter than monthIndex, today's month is used instead.
        String firstSelectMonth = "";
        if (!keepSelection) {
            if (months.size() > monthIndex) {
                firstSelectMonth = months.get(monthIndex);
            } else {
                Calendar now = Calendar.getInstance();
                firstSelectMonth = DateTimeUtils.padZero(now.get(Calendar.MONTH) + 1);
            }
            LogUtils.info("preSelectMonth=" + firstSelectMonth);
        }

        months.clear();
        // Months outside 1 to 12 throw before the list is built, so a bad setMinDate or setMaxDate
        // call shows up here.
        if (minMonth < 1 || maxMonth < 1 || minMonth > 12 || maxMonth > 12) {
            throw new IllegalArgumentException("Month out of range [1-12]");
        }
        // When both ends fall in one year, only the months between them are listed. Otherwise the
        // first year starts at minMonth, the last year ends at maxMonth, and other years list all
        // twelve.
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
        if (!keepSelection) {
            // For example, with "08" selected and the list rebuilt as 01 to 05 for the last year,
            // "08" is not found and monthIndex drops to 0.
            int index = months.indexOf(firstSelectMonth);
            if (index == -1) {
                monthIndex = 0;
            } else {
                monthIndex = index;
            }
        }
    }


    //判断该月有多少天
    private void fillDays(int year, int currentMonth) {
        int maxDays = DateTimeUtils.daysInMonth(year, currentMonth);
        String firstSelectDay = "";
        if (!keepSelection) {
            // Clamps dayIndex before the old day is read. Going from "31" in January, index 30, to
            // a month where daysInMonth gives 28 sets index 27. That reads "28" from the old list,
            // so the day lands on 28 instead of jumping back to 01.
            if (dayIndex >= maxDays) {
                dayIndex = maxDays - 1;
            }
            if (days.size() > dayIndex) {
                firstSelectDay = days.get(dayIndex);
            } else {
                Calendar now = Calendar.getInstance();
                firstSelectDay = DateTimeUtils.padZero(now.get(Calendar.DAY_OF_MONTH));
            }
            LogUtils.info("maxDays=" + maxDays + ", preSelectDay=" + firstSelectDay);
        }

        days.clear();
        // The first and last months of the range cut the day list at minDay or maxDay. A month
        // that is both uses both limits, and every other month runs from 1 to the days in that
        // month.
        if (year == minYear && currentMonth == minMonth && year == maxYear && currentMonth == maxMonth) {
            for (int i = minDay; i <= maxDay; i++) {
                days.add(DateTimeUtils.padZero(i));
            }
        } else if (year == minYear && currentMonth == minMonth) {
            for (int i = minDay; i <= maxDays; i++) {
                days.add(DateTimeUtils.padZero(i));
            }
        } else if (year == maxYear && currentMonth == maxMonth) {
            for (int i = 1; i <= maxDay; i++) {
                days.add(DateTimeUtils.padZero(i));
            }
        } else {
            for (int i = 1; i <= maxDays; i++) {
                days.add(DateTimeUtils.padZero(i));
            }
        }
        if (!keepSelection) {
            int index = days.indexOf(firstSelectDay);
            if (index == -1) {
                dayIndex = 0;
            } else {
                dayIndex = index;
            }
        }
    }

    private int findIndex(ArrayList<String> datas, int item) {
        // Binary search needs the list sorted ascending by number. The fill methods give that when
        // the minimum is not above the maximum.
        int index = Collections.binarySearch(datas, item, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                String alhs = lhs.toString();
                String arhs = rhs.toString();
                LogUtils.debug("lhs:" + alhs + " ,rhs:" + arhs);
                // Strips one leading zero and compares as integers, and an empty string counts as
                // 0. For example "09" against 9 becomes "9" against "9" and compares equal.
                if (alhs.startsWith("0")) {
                    alhs = alhs.substring(1);
                }
                if (arhs.startsWith("0")) {
                    arhs = arhs.substring(1);
                }
                LogUtils.debug("alhs:" + alhs + " ,arhs:" + arhs);
                return Integer.parseInt(TextUtils.isEmpty(alhs) ? "0" : alhs) - Integer.parseInt(TextUtils.isEmpty(arhs) ? "0" : arhs);
            }
        });
        // A value that is not in the list throws instead of returning the negative insertion
        // point.
        if (index < 0) {
            throw new IllegalArgumentException("Item[" + item + "] out of range");
        }
        return index;
    }

    /**
     * Adapter for one wheel. It reads the shared list live, so the item count and text follow each
     * refill after the adapter is set on the wheel again.
     */
    private class WheelDateAdapter extends WheelAdapter {

        ArrayList<String> items;

        WheelDateAdapter(Context context, ArrayList<String> aItems) {
            super(context, R.layout.item_picker_date, R.id.tempValue);
            items = aItems;
        }

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) {
            convertView = super.getItemView(index, convertView, parent);
            return convertView;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "" + items.get(index);
        }
    }

    public String getSelectedYear() {
        // When the list has shrunk below the stored index, the index moves to the last item. An
        // empty list gives index -1, and ArrayList.get then throws.
        if (years.size() <= yearIndex) {
            yearIndex = years.size() - 1;
        }
        return years.get(yearIndex);
    }

    public String getSelectedMonth() {
        if (months.size() <= monthIndex) {
            monthIndex = months.size() - 1;
        }
        return months.get(monthIndex);
    }

    public String getSelectedDay() {
        if (days.size() <= dayIndex) {
            dayIndex = days.size() - 1;
        }
        return days.get(dayIndex);
    }

    //设置选择器当前日期
    public void setSelectedDate(String curYear, String curMonth, String curDay) {
        // Each non-empty value is searched by number in its current list, so "3" and "03" both
        // match "03". A string that is not a number makes Integer.valueOf throw.
        int indexY, indexM, indexD;
        if (!TextUtils.isEmpty(curYear)) {
            indexY = findIndex(years, Integer.valueOf(curYear));
            if (yearWheel != null) {
                // Only the wheels are moved here. yearIndex, monthIndex and dayIndex change when
                // the wheels' change listeners run.
                yearWheel.setCurrentItem(indexY);
            }
        }

        if (!TextUtils.isEmpty(curMonth)) {
            indexM = findIndex(months, Integer.valueOf(curMonth));
            if (monthWheel != null) {
                monthWheel.setCurrentItem(indexM);
            }
        }

        if (!TextUtils.isEmpty(curDay)) {
            indexD = findIndex(days, Integer.valueOf(curDay));
            if (dayWheel != null) {
                dayWheel.setCurrentItem(indexD);
            }
        }

    }

    /**
     * 设置最大日期（年月日）
     */
    public void setMaxDate(int year, int monthOfYear, int dayOfMonth) {
        maxYear = year;
        maxMonth = monthOfYear;
        maxDay = dayOfMonth;
        // Rebuilds the year list at once. The month and day lists are rebuilt only when a fill
        // method runs later.
        fillYears();
    }

    /**
     * 设置最小日期（年月日）
     */
    public void setMinDate(int year, int monthOfYear, int dayOfMonth) {
        minYear = year;
        minMonth = monthOfYear;
        minDay = dayOfMonth;
        fillYears();
    }

    public void setOnDateSelectedListener(DateSelectListener l) {
        listener = l;
    }

    /**
     * The listener interface for handling date changes
     */
    public interface DateSelectListener {
        /**
         * Gets the strings as the wheels show them, with month and day formatted by
         * DateTimeUtils.padZero.
         */
        void onDateSelected(DatePickerFragment dialog, String year, String month, String day);
    }
}
