/*
 * Bottom dialog with year, month and day wheels, backed by plain int fields that start at today.
 * Setters may run before the views exist. They only store values until findViewById builds the
 * wheels and calls updateDisplay. Each wheel change copies all three wheels back into the fields
 * and redraws. updateDisplay caps the day at the length of the chosen month. Confirm counts
 * presses in step and reports through the listener, while the get methods return the stored fields
 * as strings.
 */
package picker;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

import app.dialog2.BaseDialogFragment;
import cn.lanlavo.international.R;

/**
 * Bottom date picker for a date range, picked in two steps: the first confirm reports
 * onEndDatePicked (the start is fixed, the end is picked next), the second onStartDatePicked. The
 * year and month wheels can be hidden; a hidden wheel keeps its value.
 */
public class BirthdayPickerFragment extends BaseDialogFragment {

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private TextView titleView;
    private String title;
    private boolean showYear = true;
    private boolean showMonth = true;
    private boolean outsideCancelable = true;
    private int year;
    private int month;
    private int day;
    /**
     * Counts confirm presses. It only grows, so every confirm after the first reports
     * onStartDatePicked.
     */
    private int step;
    private OnDateSelectedListener listener;

    public interface OnDateSelectedListener {
        void onEndDatePicked();

        void onStartDatePicked();
    }

    public static BirthdayPickerFragment newInstance(Context context) {
        BirthdayPickerFragment fragment = new BirthdayPickerFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public BirthdayPickerFragment() {
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        // Calendar months are 0-based, so one is added. The fields are always 1 to 12.
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_birthday_picker;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void findViewById() {
        // This applies a cancelable value stored by setOutsideCancelable before the views existed.
        setCancelable(outsideCancelable);
        titleView = findViewById(R.id.tv_title);
        yearPicker = findViewById(R.id.np_year);
        monthPicker = findViewById(R.id.np_month);
        dayPicker = findViewById(R.id.np_day);
        yearPicker.setMinValue(1900);
        // Years run from 1900 to the current year. The day's maximum is set later by
        // updateDisplay.
        yearPicker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        dayPicker.setMinValue(1);
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // All three wheels are read, not just the one that changed, so the fields always
                // match what is shown.
                year = yearPicker.getValue();
                month = monthPicker.getValue();
                day = dayPicker.getValue();
                updateDisplay();
            }
        };
        yearPicker.setOnValueChangedListener(changeListener);
        monthPicker.setOnValueChangedListener(changeListener);
        dayPicker.setOnValueChangedListener(changeListener);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, confirm only closes the dialog. With one, the dialog stays
                // open and closing is left to the listener.
                if (listener == null) {
                    dismiss();
                    return;
                }
                step++;
                if (step == 1) {
                    listener.onEndDatePicked();
                } else {
                    listener.onStartDatePicked();
                }
            }
        });
        updateDisplay();
    }

    /**
     * This stores the flag for findViewById and also applies it at once when called later.
     */
    public void setOutsideCancelable(boolean cancelable) {
        outsideCancelable = cancelable;
        setCancelable(cancelable);
    }

    public BirthdayPickerFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public BirthdayPickerFragment setShowYear(boolean showYear) {
        this.showYear = showYear;
        return this;
    }

    public BirthdayPickerFragment setShowMonth(boolean showMonth) {
        this.showMonth = showMonth;
        return this;
    }

    public void setDatePickListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Before the views exist this only stores the date. findViewById shows it later.
     */
    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        updateDisplay();
    }

    /** Shows the title, the visible wheels and the current date. */
    public void updateDisplay() {
        // Returns early until findViewById has bound the views, so this is safe to call from the
        // setters.
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        yearPicker.setVisibility(showYear ? View.VISIBLE : View.GONE);
        monthPicker.setVisibility(showMonth ? View.VISIBLE : View.GONE);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear removes leftover fields. Day 1 stops the month from rolling over, since setting 31
        // in February would move to March.
        calendar.set(year, month - 1, 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // For example, day 31 with month 2 of 2023 gives maxDay 28, so the day becomes 28.
        if (day > maxDay) {
            day = maxDay;
        }
        // The maximum is set before the value, so the day always fits the wheel's range.
        dayPicker.setMaxValue(maxDay);
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        dayPicker.setValue(day);
    }

    /**
     * The values are not zero-padded, so March gives "3".
     */
    public String getYear() {
        return String.valueOf(year);
    }

    public String getMonth() {
        return String.valueOf(month);
    }

    public String getDay() {
        return String.valueOf(day);
    }
}
