/*
 * Edits one alarm and hands it back to the caller as the activity result. initData reads the alarm
 * and its list position from the intent extras, or starts a new Alarm, and copies its time, name,
 * repeat days and ring flag into fields. The time picker is set from alarmTime, and setDataToView
 * fills the name, repeat and switch rows. The name is edited in an input dialog, the repeat days
 * in a multi-select screen whose choice comes back as an EventBus event, and the switch only
 * updates the ring flag. Saving writes the picker's time and these fields back into the alarm and
 * returns it with its position.
 */
package cn.lanlavo.international.modules.miaotimer.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import alarm.util.WeekdayUtil;
import app.clock.ClockManager;
import app.util.TimeFormat;
import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.BtCmdRecvEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.device.m.BtCmdSelectorModel;
import cn.lanlavo.international.modules.miaoscan.ui.ScanInputDialog;
import cn.lanlavo.international.modules.mine.v.BtCmdSelectorActivity;
import cn.lanlavo.international.widget.SwitchView;

import com.lanlavo.sdk.printer.model.timer.alarm.Alarm;

import java.util.List;

import mvp.base.BasePresenter;

import org.greenrobot.eventbus.ThreadMode;

public class TimerAlarmSetActivity extends MvpActivity implements View.OnClickListener {
    private Alarm alarm;
    /**
     * Index of the alarm in the caller's list, returned unchanged so the caller can replace that
     * entry; stays 0 when the intent has no extras.
     */
    private int position = 0;
    /**
     * Parsed by initTimePicker as hour and minute separated by ":"; initData replaces it with the
     * alarm's own time.
     */
    private String alarmTime = "00:00";
    private TimePicker timePicker;
    private View nameLayout, intervalLayout;
    private SwitchView remindSwitch;
    private TextView nameView, intervalView;
    private String alarmName;
    /**
     * Repeat days, copied from the alarm and replaced whenever the selector screen reports a new
     * choice.
     */
    private int[] daysInterval;
    private boolean ringOn;
    private List<BtCmdSelectorModel> selectorModels;

    @Override
    protected BasePresenter createPresenter() {
        // No presenter: this screen works only on its own fields and the result bundle.
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_miao_timer_set_alarm;
    }

    @Override
    protected void findViewById() {
        nameLayout = findViewById(R.id.layout_alarm_name);
        intervalLayout = findViewById(R.id.layout_alarm_interval);
        nameView = (TextView) findViewById(R.id.txt_alarm_name);
        intervalView = (TextView) findViewById(R.id.txt_alarm_interval);
        remindSwitch = (SwitchView) findViewById(R.id.switch_remind);
        initTimePicker();
    }

    @Override
    protected void setDataToView() {
        nameView.setText(alarmName);
        intervalView.setText(WeekdayUtil.describeInterval(mContext, alarm.getDaysInterval()));
        remindSwitch.setOpened(ringOn);
    }

    @Override
    protected void setListener() {
        nameLayout.setOnClickListener(this);
        intervalLayout.setOnClickListener(this);
        // Toggling changes only ringOn; the alarm object is untouched until saveAlarm.
        remindSwitch.setOnToggleChangedListener(this::setRingOn);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        // The icon-style complete button is hidden in favour of the save button, whose clicks
        // reach onClick as tv_complete and call saveAlarm.
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        setBtnSaveVisible(this);
        setTitle(R.string.alarm_setup);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            position = bundle.getInt("position");
            alarm = (Alarm) bundle.getSerializable("alarm_entity");
        }
        // Missing extras or a missing alarm give a fresh Alarm, so the getters below and saveAlarm
        // always have an object.
        if (alarm == null) alarm = new Alarm();
        alarmTime = alarm.getAlarmTime();
        alarmName = alarm.getAlarmName();
        daysInterval = alarm.getDaysInterval();
        ringOn = alarm.isRingON();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        if (alarm == null) return;
        switch (v.getId()) {
            case R.id.tv_complete:
                saveAlarm();
                break;
            case R.id.layout_alarm_name:
                // The dialog opens with the current name and allows at most 6 characters; confirm
                // updates both the field and the label, cancel leaves both as they were.
                ScanInputDialog.newInstance()
                        .setContent(alarmName)
                        .setMaxLength(6)
                        .setTitle(getString(R.string.alarm_name))
                        .setHint(getString(R.string.plz_input))
                        .setCallback(new ScanInputDialog.OnRenameListener() {
                            @Override
                            public void onConfirm(String devName) {
                                alarmName = devName;
                                nameView.setText(alarmName);
                            }

                            @Override
                            public void onCancel() {
                                //nothing to do
                            }
                        }).show(this.getSupportFragmentManager(), ScanInputDialog.class.getSimpleName());
                break;
            case R.id.layout_alarm_interval:
                // The current days are marked in the selector models before the multi-select
                // screen opens; the chosen days come back through onRecvBtCmd, not as an activity
                // result.
                selectorModels = WeekdayUtil.applyWeekSelection(selectorModels, daysInterval);
                startActivity(BtCmdSelectorActivity.class, BtCmdSelectorActivity.buildMultiSelectArgs(getString(R.string.repeat), selectorModels, true));
                break;
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvBtCmd(BtCmdRecvEvent recvEvent) {
        // Only command type 4 carries repeat days; its value is cast to int[], and the label is
        // refreshed only if the view already exists.
        if (recvEvent.getCmdType() == 4) {
            daysInterval = (int[]) recvEvent.getValue();
            if (intervalView != null) {
                intervalView.setText(WeekdayUtil.describeInterval(mContext, daysInterval));
            }
        }
    }

    //设置提示
    private void setRingOn(SwitchView switchView, boolean open) {
        ringOn = open;
    }

    private void saveAlarm() {
        int hour, minute;
        // getHour and getMinute exist from API 23 (M); older versions use the getCurrentHour and
        // getCurrentMinute methods.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            hour = timePicker.getCurrentHour();
            minute = timePicker.getCurrentMinute();
        } else {
            hour = timePicker.getHour();
            minute = timePicker.getMinute();
        }
        if (alarm != null) {
            // Stored as "HH:mm:00", for example hour 7 and minute 5 give "07:05:00";
            // initTimePicker reads only the first two parts, so the seconds are ignored when the
            // alarm is edited again.
            alarm.setAlarmTime(TimeFormat.twoDigits(hour) + ":" + TimeFormat.twoDigits(minute) + ":00");
            // The name is taken from the label, which holds alarmName after a confirmed rename.
            alarm.setAlarmName(nameView.getText().toString());
            alarm.setDaysInterval(daysInterval);
            alarm.setIsRingON(ringOn);
        }

        // Uses the same "position" and "alarm_entity" keys as createArguments, so the caller reads
        // the result with the keys it sent.
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("alarm_entity", alarm);
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finishUI();
    }

    public static Bundle createArguments(Alarm alarm, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("alarm_entity", alarm);
        return bundle;
    }

    public void initTimePicker() {
        timePicker = findViewById(R.id.time_picker);
        //屏蔽子控件获取焦点
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        // The picker follows the clock's 12- or 24-hour setting.
        timePicker.setIs24HourView(ClockManager.getInstance().is24Hour());
        // An empty or null time leaves the picker at its default; otherwise "07:05:00" splits into
        // hour 7 and minute 5, and text that is not a number makes parseInt throw.
        if (!TextUtils.isEmpty(alarmTime)) {
            String[] parts = alarmTime.split(":");
            int hour = Integer.parseInt(parts[0]);
            int minute = Integer.parseInt(parts[1]);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(minute);
            } else {
                timePicker.setHour(hour);
                timePicker.setMinute(minute);
            }
        }
    }
}
