/*
 * Dialog fragment that wraps a TimePicker and keeps the chosen hour and minute as strings. Callers
 * build it through newInstance, which also stores it in the static instance field. They then chain
 * the title and button setters, set hour, minute and listener, and read getHour and getMinute
 * later. When views are bound, initTimePicker seeds the picker from the strings and each change
 * writes back. Next and Confirm forward to the listener, while Close dismisses. Hour and minute
 * survive fragment recreation through the saved-state Bundle.
 */
package app.timepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import app.dialog2.BaseDialogFragment;

import cn.lanlavo.international.R;

import java.lang.ref.WeakReference;

public class TimePickerDialog extends BaseDialogFragment {

    /**
     * Static, so the value from the latest newInstance call applies to every dialog of this class.
     */
    private static boolean is24Hour = false;
    private String customTitle = "";
    private boolean showNext = false;
    private boolean showConfirm = false;

	private TextView titleView, nextView;
    private RelativeLayout closeView, confirmView;
	/**
	 * Must hold decimal integers before the picker is initialised, because initTimePicker parses
	 * both with Integer.parseInt.
	 */
	private String hour = "";
	private String minute = "";

    public TimeSelectionListener listener;

    public interface TimeSelectionListener {
        void onNext();
        void onConfirm();
    }

	public TimePickerDialog(){
        super();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only non-null on recreation; missing keys keep the current field values.
        if (savedInstanceState != null) {
            hour = savedInstanceState.getString("TimePickerDialog.hour", hour);
            minute = savedInstanceState.getString("TimePickerDialog.minute", minute);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("TimePickerDialog.hour", hour);
        outState.putString("TimePickerDialog.minute", minute);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onNextClick(View view) {
        // Called without a null check, so setListener must run before the Next or Confirm view can
        // be clicked.
        listener.onNext();
    }

    private void onConfirmClick(View view) {
        listener.onConfirm();
    }

	/**
	 * Stored without zero padding: 9:05 is kept as hour 9 and minute 5.
	 */
	private void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
    	hour = String.valueOf(hourOfDay);
    	this.minute = String.valueOf(minute);
	}

    private Context context;

    public static volatile TimePickerDialog instance;

    public static TimePickerDialog newInstance(Context context, boolean is24) {
        is24Hour = is24;
        instance = new TimePickerDialog(context);
        Bundle bundle = new Bundle();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Returns the dialog last made by newInstance, so calls chain off that result.
     */
    public TimePickerDialog setTitle(String title){
        customTitle = title;
        return instance;
    }

    public String getHour() {
        return hour;
    }

    public String getMinute() {
        return minute;
    }

    /**
     * An empty title falls back to the customize_time string. The bound views must already exist,
     * so this needs findViewById to have run.
     */
    public void updateViews() {
        if (TextUtils.isEmpty(customTitle))
            customTitle = getString(R.string.customize_time);
        titleView.setText(customTitle);
        if (showNext) {
            nextView.setVisibility(View.VISIBLE);
        } else {
            nextView.setVisibility(View.GONE);
        }
        if (showConfirm) {
            confirmView.setVisibility(View.VISIBLE);
        } else {
            confirmView.setVisibility(View.GONE);
        }
    }

    public TimePickerDialog setShowNext(boolean showNext) {
        this.showNext = showNext;
        return instance;
    }

    public TimePickerDialog setShowConfirm(boolean showConfirm) {
        this.showConfirm = showConfirm;
        return instance;
    }

    @Override
    protected void findViewById() {
        initTimePicker(getRootView());
        titleView = (TextView) findViewById(R.id.tv_title);
        nextView = (TextView) findViewById(R.id.tv_next);
        closeView = (RelativeLayout) findViewById(R.id.rl_close);
        confirmView = (RelativeLayout) findViewById(R.id.rl_confirm);
        closeView.setOnClickListener(v -> onCloseClick(v));
        confirmView.setOnClickListener(v -> onConfirmClick(v));
        nextView.setOnClickListener(v -> onNextClick(v));
        // Applies the title and visibility flags that were set before the views existed.
        updateViews();
    }

    @Override
    protected void initData() {}

    @Override
    protected int initLayout() {
        return R.layout.fragment_system_time_bottom_up_dialog;
    }

	public View initTimePicker(View view) {
		TimePicker timePicker = view.findViewById(R.id.time_picker);
		// 阻止子控件获取焦点
		timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		timePicker.setIs24HourView(is24Hour);
		int hour = Integer.parseInt(this.hour);
		int minute = Integer.parseInt(this.minute);
		// setHour and setMinute exist only from API 23, so older releases use the deprecated
		// setCurrentHour and setCurrentMinute.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute);
		}else {
			timePicker.setHour(hour);
			timePicker.setMinute(minute);
		}

		//使用时间选择器TimePicker的setOnTimeChangedListener方法添加监听器
		//选择时间改变事件
		timePicker.setOnTimeChangedListener((view1, hourOfDay, minute1) -> onTimeChanged(view1, hourOfDay, minute1));
		return view;
	}

    public void setListener(TimeSelectionListener listener) {
        this.listener = listener;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    @SuppressLint("ValidFragment")
    private TimePickerDialog(Context context){
        super();
        WeakReference<Context> weakReference = new WeakReference<>(context);
        this.context = weakReference.get();
    }
}
