/*
 * Shows four reminder switches that mirror flags held by the ClockManager singleton. setDataToView
 * reads each flag into its switch and sets the power-off hint to match that switch. setListener
 * gives every switch its own listener, which writes the new state back through a private setter as
 * soon as the user toggles it. There is no separate save step. findViewById must run before both
 * of those methods, which use the view fields without null checks.
 */
package cn.lanlavo.international.modules.miaotimer.ui;

import android.view.View;
import android.widget.TextView;

import app.clock.ClockManager;
import app.timer.presenter.TimerRemindSetupPresenter;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.widget.SwitchView;

public class TimerRemindSetupActivity extends MvpActivity<TimerRemindSetupPresenter> implements View.OnClickListener {

    private SwitchView keySoundSwitch;
    private SwitchView tomatoSoundSwitch;
    private SwitchView countDownSoundSwitch;
    private SwitchView powerOffAlarmSwitch;
    private TextView powerOffAlarmHint;

    /**
     * Chooses the hint from the state: off shows the text saying the alarm doesn't work while
     * powered off, on shows the text saying it will.
     */
    private void updatePowerOffAlarmHint(boolean isPowerOffAlarmEnabled) {
        powerOffAlarmHint.setText(
                !isPowerOffAlarmEnabled
                ? R.string.alarm_doesnt_work_while_power_off
                : R.string.alarm_will_work_while_power_off);
    }

    private void setCountDownSoundEnabled(boolean enabled) {
        ClockManager.getInstance().setCountdownSoundOn(enabled);
    }

    private void setKeySoundEnabled(boolean enabled) {
        ClockManager.getInstance().setKeySoundOn(enabled);
    }

    private void setPowerOffAlarmEnabled(boolean enabled) {
        ClockManager.getInstance().setTomatoNote(enabled);
        // Updates the hint right away, so its text follows the switch without reloading the
        // screen.
        updatePowerOffAlarmHint(enabled);


    }

    private void setTomatoSoundEnabled(boolean enabled) {
        ClockManager.getInstance().setTomatoSoundOn(enabled);
    }

    @Override
    protected TimerRemindSetupPresenter createPresenter() {
        return new TimerRemindSetupPresenter(this);
    }

    @Override
    protected void findViewById() {
        keySoundSwitch = (SwitchView) findViewById(R.id.switch_key_sound);
        tomatoSoundSwitch = (SwitchView) findViewById(R.id.switch_tomato_sound);
        countDownSoundSwitch = (SwitchView) findViewById(R.id.switch_count_down_sound);
        powerOffAlarmSwitch = (SwitchView) findViewById(R.id.switch_power_off_alarm);
        powerOffAlarmHint = (TextView) findViewById(R.id.tv_power_off_alarm_hint);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        // Hides the shared complete icon, since each change is already written when its switch is
        // toggled.
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        setTitle(R.string.remind);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void setDataToView() {
        keySoundSwitch.setOpened(ClockManager.getInstance().isKeySoundOn());
        tomatoSoundSwitch.setOpened(ClockManager.getInstance().isTomatoSoundOn());
        countDownSoundSwitch.setOpened(ClockManager.getInstance().isCountdownSoundOn());
        powerOffAlarmSwitch.setOpened(ClockManager.getInstance().isPowerOffAlarmOn());
        // The hint is derived from the switch's displayed state after it was set from the flag, so
        // the text and the switch agree.
        updatePowerOffAlarmHint(powerOffAlarmSwitch.isOpened());
    }

    @Override
    protected void setListener() {
        // Each switch has its own anonymous listener, so unlike a shared listener no view-id
        // dispatch is needed.
        keySoundSwitch.setOnToggleChangedListener(new SwitchView.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(SwitchView v, boolean on) {
                setKeySoundEnabled(on);
            }
        });
        tomatoSoundSwitch.setOnToggleChangedListener(new SwitchView.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(SwitchView v, boolean on) {
                setTomatoSoundEnabled(on);
            }
        });
        countDownSoundSwitch.setOnToggleChangedListener(new SwitchView.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(SwitchView v, boolean on) {
                setCountDownSoundEnabled(on);
            }
        });
        powerOffAlarmSwitch.setOnToggleChangedListener(new SwitchView.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(SwitchView v, boolean on) {
                setPowerOffAlarmEnabled(on);
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_miao_timer_remind_setup;
    }
}
