/*
 * Hosts a TimerPickerView that picks a date, a time or both, and reports every change to a
 * TimePickerListener. setMode sets the title and what the picker shows. The back button reports
 * the final selection, stops the wheels and hides the dialog. Hiding rather than dismissing keeps
 * the same instance and its picker state for the next showing.
 */
package cn.lanlavo.international.modules.labeleditor.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.widget.dialog.BaseDialog;
import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.TimerSettingViewModel;
import cn.lanlavo.international.modules.labeleditor.widget.setting.TimerPickerView;

public class TimePickerDialog extends BaseDialog {

    private TimerPickerView timePicker;
    private ImageView backButton;
    private TextView titleText;
    private TimePickerListener callback;

    public TimePickerDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_dialog_time_picker;
    }

    /**
     * Reports the selection before stopping the wheels, then clears the title and hides the
     * dialog.
     */
    private void onBackClicked(View v) {
        if (timePicker != null) {
            notifyCallback();
            timePicker.stopAllWheels();
        }
        titleText.setText("");
        hide();
    }

    /**
     * Chooses the picker value by mode: 1 reports the date, 2 reports the time through
     * onTimeSelected, and any other mode reports the combined date and time through
     * onDateSelected.
     */
    private void notifyCallback() {
        int showContent = timePicker.showContent;
        if (this.callback != null) {
            if (showContent == 1) {
                this.callback.onDateSelected(this.timePicker.getSelectDate());
            } else if (showContent == 2) {
                this.callback.onTimeSelected(this.timePicker.getSelectTime());
            } else {
                this.callback.onDateSelected(this.timePicker.getSelectDateTime());
            }
        }
    }

    @Override
    protected void findViewById() {
        timePicker = findViewById(R.id.tsv_timer);
        backButton = findViewById(R.id.iv_timer_picker_back);
        titleText = findViewById(R.id.tv_time_picker_title);
    }

    @Override
    protected void initView() {
        super.initView();
        if (getWindow() != null)
            getWindow().setWindowAnimations(R.style.RightInRightOutDialogAnimation);
    }

    /**
     * Mode 1 gets the date title and any other mode the time title. The views must already be
     * found, so call this only after the dialog has been created.
     */
    public void setMode(int pageType) {
        if (pageType == 1) {
            titleText.setText(getContext().getResources().getText(R.string.choice_date));
        } else {
            titleText.setText(getContext().getResources().getText(R.string.choose_time));
        }
        timePicker.setShowContent(pageType);
    }

    @Override
    protected void setViewData() {
    }

    @Override
    protected void setViewListener() {
        backButton.setOnClickListener(this::onBackClicked);
        // Every wheel change is forwarded at once, so the listener sees the selection live and not
        // only when back is pressed.
        timePicker.setCallback(new TimerPickerView.TimerCallback() {
            @Override
            public void onSelectionChanged() {
                notifyCallback();
            }
        });
    }

    @Override
    protected void setWindowParams() {
        super.setWindowParams();
    }

    @Override
    public void show() {
        super.show();
        // Posting queues onPickerShown to run after show returns, rather than in the middle of it.
        backButton.post(new Runnable() {
            @Override
            public void run() {
                if (TimePickerDialog.this.callback != null) {
                    TimePickerDialog.this.callback.onPickerShown();
                }
            }
        });
    }

    public TimerSettingViewModel getTimeData() {
        return this.timePicker.getTimeData();
    }

    public void setTimeData(TimerSettingViewModel data) {
        this.timePicker.setTimeData(data);
    }

    /**
     * Sets the starting value and the limit of the picker's range, both as longs, passed on to
     * setDateAndTime unchanged.
     */
    public void setTimeRange(long curTime, long limit) {
        this.timePicker.setDateAndTime(curTime, limit);
    }

    public void setCallback(TimePickerListener callback) {
        this.callback = callback;
    }

    public interface TimePickerListener {
        public void onDateSelected(long date);

        public void onTimeSelected(long time);

        public void onPickerShown();
    }

}
