/*
 * Lets the user choose a date pattern and a time pattern on two cyclic wheels, and the underlying
 * date and time through a TimePickerDialog, showing each formatted part in its own text view. The
 * date and time stamps, the chosen patterns and the formatted parts live in fields that every
 * handler reads and rewrites. Wheel changes and picker selections reformat the affected part and
 * report the joined text through Callback2. Scroll start and end, picker opening and picker
 * selection report a full TimerSettingViewModel snapshot. bindEntry loads a DateTimeSource with
 * the wheel change listeners detached so that loading does not run them.
 */
package cn.lanlavo.international.modules.labeleditor.widget.setting;

import wheellistener.OnWheelChangedListener;
import wheellistener.OnWheelScrollListener;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.labeleditor.dialog.TimePickerDialog;
import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.TimerSettingViewModel;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.DateTimeUtils;
import cn.lanlavo.international.widget.base.BaseLinearLayout;
import cn.lanlavo.international.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import listener.ClickListener;

import app.config3.AppConstants;

import app.util.TimeFormat;
import app.util.ToastUtils;

import callback3.TimerSettingListener;

import font.DateTimeSource;

import wheeladapters.WheelAdapter;

/**
 * 修改时间日期的view
 */
public class TimerSettingView extends BaseLinearLayout implements TimerSettingListener {
    /**
     * Each text view shows its formatted part, or the "none" string when its pattern is empty, and
     * opens the picker when clicked.
     */
    private TextView dateText;
    private TextView timeText;
    private WheelView dateWheel;
    private WheelView timeWheel;
    private FormatAdapter dateAdapter;
    private FormatAdapter timeAdapter;
    /**
     * Millisecond stamps that are formatted with dateFormat and timeFormat to produce datePart and
     * timePart.
     */
    private long dateStamp;
    private long timeStamp;
    /**
     * An empty pattern means that part is hidden; timeFormat starts empty, so the time starts as
     * "none".
     */
    private String dateFormat;
    private String timeFormat = "";
    /**
     * Formatted text that getDateTime joins; an empty part is left out of the joined result.
     */
    private String datePart;
    private String timePart = "";
    private ArrayList<String> dateFormats;
    private ArrayList<String> timeFormats;
    private TimePickerDialog timePicker;
    /**
     * May be null; every use checks it first.
     */
    private Callback2 callback;
    /**
     * Kept in fields so bindEntry can remove and re-add the same instances.
     */
    private OnWheelChangedListener dateWheelListener;
    private OnWheelChangedListener timeWheelListener;


    public TimerSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_widget_timer_setting;
    }

    /**
     * Positions matter: wheel indices are stored in the model as format indices and restored by
     * position. Index 1 is the empty "none" entry, which bindEntry falls back to when a pattern is
     * not listed. The first four entries come from string resources.
     */
    private ArrayList<String> getDateFormatList() {
        ArrayList<String> list = new ArrayList<>();
        list.add(getContext().getString(R.string.date_format_yyyymmdd));
        list.add("");
        list.add(getContext().getString(R.string.labeleditor_format_mm_yyyy));
        list.add(getContext().getString(R.string.labeleditor_format_dd_mm));

        list.add("yyyy-MM-dd");
        list.add("yyyy-MM");
        list.add("MM-dd");
        list.add("yyyy/MM/dd");
        list.add("yyyy/MM");
        list.add("MM/dd");

        list.add("MM-dd-yyyy");
        list.add("dd/MM/yyyy");
        list.add("dd-MM-yyyy");
        return list;
    }

    /**
     * Joins with a single space only when both parts are set: parts "D" and "T" give "D T", "D"
     * with an empty time gives "D", and two empty parts give "".
     */
    private String getDateTime() {
        if (TextUtils.isEmpty(datePart)) {
            return timePart;
        } else if (TextUtils.isEmpty(timePart)) {
            return datePart;
        }
        return datePart + " " + timePart;
    }

    /**
     * Copied into a new ArrayList so this list is separate from the shared constant array.
     */
    private ArrayList<String> getTimerFormatList() {
        return new ArrayList<>(Arrays.asList(AppConstants.DateFormats.timeFormats));
    }

    /**
     * Shows format patterns as wheel rows, drawing the row at selectedIndex larger and bold, and
     * showing an empty pattern as the "none" string.
     */
    static class FormatAdapter extends WheelAdapter {

        protected FormatAdapter(Context context, ArrayList<String> list) {
            super(context, R.layout.libwidget_adapter_picker_date_format, R.id.tempValue);
            this.formats = list;
        }

        ArrayList<String> formats;
        private int selectedIndex = 0;

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) { // item view
            // Out-of-range indices produce no view.
            if (index < 0 || index >= getItemCount()) {
                return null;
            }
            if (convertView == null) {
                convertView = inflateView(itemResourceId, parent);
            }
            TextView textView = getTextView(convertView, itemTextResourceId);
            if (textView != null) {
                CharSequence text = getItemText(index);
                if (text == null) {
                    text = "";
                }
                // The raw pattern text is the row label; only an empty pattern is swapped for
                // "none".
                textView.setText(TextUtils.isEmpty(text) ? context.getString(R.string.none) : text);

                Paint paint = textView.getPaint();
                // Both branches set color, bold and size, because a reused convertView still
                // carries the styling of the row it showed before.
                if (selectedIndex == index) {
                    textView.setTextColor(context.getResources().getColor(R.color.text_1st));
                    paint.setFakeBoldText(true);
                    textView.setTextSize(18);
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.hint));
                    paint.setFakeBoldText(false);
                    textView.setTextSize(16);
                }

                if (itemResourceId == -1) {
                    configureTextView(textView);
                }
            }
            return convertView;
        }

        /**
         * Notifies the wheel that the data changed, so rows are redrawn and the highlight follows
         * the new index.
         */
        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataChangedEvent();
        }

        @Override
        public int getItemCount() {
            return formats.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "" + formats.get(index);
        }
    }

    /**
     * Returns true and shows the lock toast only when a callback exists and reports a lock; with
     * no callback, clicks go ahead.
     */
    private boolean notifyIfLocked() {
        if (callback != null && callback.isLocked()) {
            ToastUtils.show(getContext(), R.string.labeleditor_note_of_lock);
            return true;
        }
        return false;
    }


    @Override
    protected void initViews() {
        // initPickers configures these wheels and texts, so it must run after they are found.
        dateText = (TextView) findViewById(R.id.tv_timer_setting_date);
        timeText = (TextView) findViewById(R.id.tv_timer_setting_time);
        dateWheel = (WheelView) findViewById(R.id.wv_label_date_picker);
        timeWheel = (WheelView) findViewById(R.id.wv_label_time_picker);
        initPickers();

        timePicker = new TimePickerDialog(getContext());
    }

    /**
     * Returns the first position whose entry equals format (TextUtils.equals, so null matches only
     * null), or defaultIndex when none does.
     */
    private int indexOfFormat(String format, List<String> formats, int defaultIndex) {
        for (int i = 0; i < formats.size(); i++) {
            if (TextUtils.equals(format, formats.get(i))) {
                return i;
            }
        }
        return defaultIndex;
    }

    /**
     * Both wheels get the same setup: three visible rows, cyclic scrolling, a transparent
     * selection background, and a start at index 0.
     */
    private void initPickers() {
        dateFormats = getDateFormatList();
        timeFormats = getTimerFormatList();

        dateAdapter = new FormatAdapter(getContext(), dateFormats);
        dateWheel.setVisibleItems(3);
        dateWheel.setLineColor(0xffeeeeee);

        dateWheel.setCyclic(true);
        dateWheel.setSelectBgColor(0x00000000);
        dateWheel.setViewAdapter(dateAdapter);
        dateWheel.setCurrentItem(0);

        timeAdapter = new FormatAdapter(getContext(), timeFormats);
        timeWheel.setVisibleItems(3);
        timeWheel.setLineColor(0xffeeeeee);
        timeWheel.setCyclic(true);
        timeWheel.setSelectBgColor(0x00000000);
        timeWheel.setViewAdapter(timeAdapter);
        timeWheel.setCurrentItem(0);

        // One clock reading feeds both stamps, so the date and the time come from the same
        // instant. Each stamp is formatted and parsed back, so only the fields named in its
        // pattern survive: the day fields for dateStamp, the hour, minute and second for
        // timeStamp.
        long timeInMillis = System.currentTimeMillis();
        dateStamp = DateTimeUtils.parseDate(TimeFormat.formatDate(timeInMillis, "yyyy MM dd"), "yyyy MM dd").getTime();
        timeStamp = DateTimeUtils.parseDate(TimeFormat.formatDate(timeInMillis, "HH mm ss"), "HH mm ss").getTime();

        // The date starts with the first list entry, while the time text starts as "none" whatever
        // timeFormats holds at index 0.
        dateFormat = dateFormats.get(0);
        timeFormat = "";
        dateText.setText(TimeFormat.formatDate(timeInMillis, dateFormat));
        timeText.setText(getContext().getString(R.string.none));
        // Formatted from dateStamp with the same pattern, so datePart matches the text shown.
        datePart = DateTimeUtils.formatDate(new Date(dateStamp), dateFormat);
    }

    /**
     * Sends only the patterns and the joined text; the snapshot callbacks go out from the scroll
     * and picker handlers.
     */
    private void notifyCallback() {
        if (callback != null) {
            String dateTime = getDateTime();
            callback.onDateTimeChanged(dateFormat, timeFormat, dateTime);
        }
    }

    /**
     * Updates the pattern, label and datePart without notifying; each caller decides whether to
     * report the change.
     */
    private void setDateFormatValue(String format) {
        dateFormat = format;
        if (TextUtils.equals(format, "")) {
            dateText.setText(getContext().getString(R.string.none));
            datePart = "";
        } else {
            String dateTime = TimeFormat.formatDate(dateStamp, format);
            dateText.setText(dateTime);
            datePart = dateTime;
        }
    }

    /**
     * Same as the date version, but uses timeStamp and writes timePart.
     */
    private void setTimeFormatValue(String format) {
        timeFormat = format;
        if (TextUtils.equals(format, "")) {
            timeText.setText(getContext().getString(R.string.none));
            timePart = "";
        } else {
            String dateTime = TimeFormat.formatDate(timeStamp, format);
            timeText.setText(dateTime);
            timePart = dateTime;
        }
    }

    @Override
    protected void initListeners() {
        // Clicks do nothing but toast while locked. The date text opens the picker with mode 1 and
        // the time text with mode 2.
        dateText.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                if (notifyIfLocked()) {
                    return;
                }
                timePicker.show();
                timePicker.setMode(1);
            }
        });

        timeText.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                if (notifyIfLocked()) {
                    return;
                }
                timePicker.show();
                timePicker.setMode(2);
            }
        });

        dateWheelListener =
                new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        // Moves the highlight first, then reads the pattern at the new index,
                        // reformats the part and reports the joined text.
                        dateAdapter.setSelectedIndex(newValue);
                        String value = dateAdapter.getItemText(newValue).toString();
                        setDateFormatValue(value);
                        notifyCallback();
                    }
                };
        dateWheel.addChangingListener(dateWheelListener);
        // Scroll start reports the state before the change as settled; scroll end reports it again
        // as changed, after onChanged has updated the fields.
        dateWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                if (callback != null) {
                    callback.onTimeDataSettled(dateFormat, timeFormat, getDateTime(), getTimeData());
                }
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (callback != null) {
                    callback.onTimeDataChanged(dateFormat, timeFormat, getDateTime(), getTimeData());
                }
            }
        });
        // Mirrors the date wheel listener for the time pattern and timePart.
        timeWheelListener =
                new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        timeAdapter.setSelectedIndex(newValue);
                        String value = timeAdapter.getItemText(newValue).toString();
                        setTimeFormatValue(value);
                        notifyCallback();
                    }
                };
        timeWheel.addChangingListener(timeWheelListener);
        timeWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                if (callback != null) {
                    callback.onTimeDataSettled(dateFormat, timeFormat, getDateTime(), getTimeData());
                }
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (callback != null) {
                    callback.onTimeDataChanged(dateFormat, timeFormat, getDateTime(), getTimeData());
                }
            }
        });

        // Picked values replace the stamps but keep the current patterns. An empty pattern gives
        // an empty part, so the label shows "none" while the part stays empty.
        timePicker.setCallback(new TimePickerDialog.TimePickerListener() {
            @Override
            public void onDateSelected(long date) {
                dateStamp = date;
                String dateTime = TimeFormat.formatDate(dateStamp, dateFormat);
                datePart = dateTime;
                if (TextUtils.isEmpty(dateTime)) {
                    dateTime = getContext().getResources().getString(R.string.none);
                }
                dateText.setText(dateTime);
                // Reports both the joined text and a full snapshot for every pick.
                notifyCallback();
                if (callback != null) {
                    callback.onTimeDataChanged(dateFormat, timeFormat, getDateTime(), getTimeData());
                }
            }

            @Override
            public void onTimeSelected(long time) {
                timeStamp = time;
                String dateTime = TimeFormat.formatDate(timeStamp, timeFormat);
                timePart = dateTime;
                if (TextUtils.isEmpty(dateTime)) {
                    dateTime = getContext().getResources().getString(R.string.none);
                }
                timeText.setText(dateTime);
                notifyCallback();
                if (callback != null) {
                    callback.onTimeDataChanged(dateFormat, timeFormat, getDateTime(), getTimeData());
                }
            }

            @Override
            public void onPickerShown() {
                if (callback != null) {
                    callback.onTimeDataSettled(dateFormat, timeFormat, getDateTime(), getTimeData());
                }
            }
        });
    }




    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    protected void setDataToView(AttributeSet attrs) {
        // Only logs the current datePart; no attributes are applied.
        LogUtils.e("datePart--->" + datePart);
    }


    /**
     * Changes only the label; datePart is not touched, so getTimeData still returns the previous
     * part.
     */
    public void setDate(String date) {
        dateText.setText(date);
    }

    /**
     * The null check allows calls before initViews has found the wheel.
     */
    public void setDateFormat(int index) {
        if (null != dateWheel) {
            dateWheel.setCurrentItem(index);
        }
    }

    /**
     * Changes only the label; timePart is not touched.
     */
    public void setTime(String time) {
        timeText.setText(time);
    }

    /**
     * Wheels are set first and the stored parts written afterwards, so the labels end up with the
     * model's text. The model is then handed to the picker.
     */
    public void setTimeData(TimerSettingViewModel data) {
        setDateFormat(data.getDateFormatIndex());
        setTimeFormat(data.getTimeFormatIndex());
        setDate(data.getDatePart());
        setTime(data.getTimePart());
        timePicker.setTimeData(data);
    }

    /**
     * Starts from the picker's model and overlays the current parts and the wheel positions on it.
     */
    public TimerSettingViewModel getTimeData(){
        TimerSettingViewModel timeData = timePicker.getTimeData();
        timeData.setDatePart(datePart);
        timeData.setTimePart(timePart);
        timeData.setDateFormatIndex(dateWheel.getCurrentItem());
        timeData.setTimeFormatIndex(timeWheel.getCurrentItem());
        return timeData;
    }

    public void setTimeFormat(int index) {
        if (null != timeWheel) {
            timeWheel.setCurrentItem(index);
        }
    }

    /**
     * Wheels stay enabled when there is no callback or it reports no lock.
     */
    public void updateWheelEnabled() {
        boolean enabled = callback == null || !callback.isLocked();
        dateWheel.setEnabled(enabled);
        timeWheel.setEnabled(enabled);
    }

    @Override
    public void onTimerSettingChanged(TimerSettingViewModel timerSettingViewModel) {
        // Applies the model to the wheels, the labels and the picker.
        setTimeData(timerSettingViewModel);
    }

    /**
     * A null entry leaves everything as it was.
     */
    public void bindEntry(DateTimeSource elementEntry) {
        if (elementEntry == null) {
            return;
        }
        // Both stamps start from the entry; a part with no pattern falls back to the current time
        // instead.
        dateStamp = timeStamp = elementEntry.getTimeStamp();
        String elementDateFormat = elementEntry.getDateFormat();
        if (TextUtils.isEmpty(elementDateFormat)) {
            dateStamp = System.currentTimeMillis();
        }
        String elementTimeFormat = elementEntry.getTimeFormat();
        if (TextUtils.isEmpty(elementTimeFormat)) {
            timeStamp = System.currentTimeMillis();
        }

        // Detached while the patterns are applied, so moving the wheels here cannot run the change
        // listeners and send callbacks for loaded data.
        dateWheel.removeChangingListener(dateWheelListener);
        timeWheel.removeChangingListener(timeWheelListener);

        setDateFormatValue(elementDateFormat);
        setTimeFormatValue(elementTimeFormat);

        // An unlisted date pattern falls back to index 1, the empty "none" entry; an unlisted time
        // pattern falls back to index 0. The adapter index is set explicitly because the change
        // listener that normally updates it is detached.
        int dateFormatIndex = indexOfFormat(elementDateFormat, dateFormats, 1);
        setDateFormat(dateFormatIndex);
        dateAdapter.setSelectedIndex(dateFormatIndex);

        int timeFormatIndex = indexOfFormat(elementTimeFormat, timeFormats, 0);
        setTimeFormat(timeFormatIndex);
        timeAdapter.setSelectedIndex(timeFormatIndex);

        // sync changes to dateTimePicker
        if (timePicker != null) {
            // Passes the bound stamps to the picker.
            timePicker.setTimeRange(dateStamp, timeStamp);
        }

        // Reattached only after the wheels are positioned, so later user scrolls are reported
        // again.
        dateWheel.addChangingListener(dateWheelListener);
        timeWheel.addChangingListener(timeWheelListener);
    }

    /**
     * Implemented by the owner. isLocked gates clicks and wheel enabling, onDateTimeChanged gets
     * the joined text, and the other two methods receive a full snapshot before and after an edit.
     */
    public interface Callback2{
        boolean isLocked();

        void onDateTimeChanged(String dateFormat, String timeFormat, String dateTime);

        void onTimeDataSettled(String dateFormat, String timeFormat, String dateTime, TimerSettingViewModel timerSettingViewModel);

        void onTimeDataChanged(String dateFormat, String timeFormat, String dateTime, TimerSettingViewModel timerSettingViewModel);
    }

}
