/*
 * Lets the user set work and rest durations on a circular seek bar, shows them in two labels, and
 * stores each one through ClockManager when the drag is released. refreshTimes reads the stored
 * values back into the fields, labels and seek bar whenever the tab is built, refreshed or shown
 * again. The host activity's action opens statistics only while the device is online and after a
 * login check, and the action icon follows the device's online state.
 */
package app.timer.ui2;

import android.view.View;
import android.widget.TextView;

import app.clock.ClockManager;
import device.DeviceManager;
import app.login2.LoginListenerAdapter;
import app.util.TimeFormat;
import app.util.ToastUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.miaotimer.ui.MiaoTimerActivity;
import cn.lanlavo.international.modules.miaotimer.ui.TimerStatisticsActivity;

import com.lanlavo.widget.timer.TimerCircleSeekBar;

import login.manager.LoginManager2;

import mvp.base.BasePresenter;

public class TimerTomatoFragment extends MvpFragment<BasePresenter> {
    private TextView workTimeText;
    private TextView restTimeText;
    private TimerCircleSeekBar timerSeekBar;
    /**
     * Default durations shown until refreshTimes replaces them with ClockManager's stored minutes.
     */
    private float workMinutes = 5;
    private float restMinutes = 5;

    private void openStatistics(){
        // A logged-out user gets the login dialog because needShowLoginDialogIfLogout returns
        // true; statistics open from onLogin.
        LoginManager2.getInstance().checkLogin(getActivity(), new LoginListenerAdapter(){
            @Override
            public boolean needShowLoginDialogIfLogout() {
                return true;
            }

            @Override
            public void onLogin() {
                super.onLogin();
                startActivity(TimerStatisticsActivity.class);
            }
        });
    }

    private void refreshCompleteIcon(){
        // Both the action's enabled state and its icon follow the device's online status.
        boolean bleOnline = DeviceManager.getInstance().isDeviceOnline();
        ((MiaoTimerActivity) mActivity).setCompleteIconEnable(bleOnline);
        ((MiaoTimerActivity) mActivity).setCompleteIcon(bleOnline ? R.drawable.nav_data_normal : R.drawable.nav_data_disabled);

    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_timer_tomato;
    }


    @Override
    protected BasePresenter createPresenter() {
        // This tab has no presenter and returns null.
        return null;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findViewById() {
        workTimeText = (TextView) findViewById(R.id.tv_work_time);
        restTimeText = (TextView) findViewById(R.id.tv_rest_time);
        // The labels show the defaults briefly; refreshTimes then overwrites them with stored
        // values.
        workTimeText.setText(TimeFormat.formatMinutesSeconds(workMinutes));
        restTimeText.setText(TimeFormat.formatMinutesSeconds(restMinutes));
        timerSeekBar = (TimerCircleSeekBar) findViewById(R.id.sb_timer);
        refreshTimes();
        refreshCompleteIcon();
    }

    @Override
    protected void refreshUI() {
        refreshTimes();
        refreshCompleteIcon();
    }

    @Override
    protected void setListener() {
        timerSeekBar.setSeekBarChangeListener(new TimerCircleSeekBar.OnSeekChangeListener() {
            @Override
            public void onRestReleased(TimerCircleSeekBar timerCircleSeekBar, int maxProgress) {
                // Reuses onRestChanged to update the field and label, then stores the value; the
                // cast loses nothing because the float came from an int.
                onRestChanged(timerCircleSeekBar, maxProgress);
                ClockManager.getInstance().setBreakMinute((int) restMinutes);
            }

            @Override
            public void onRestChanged(TimerCircleSeekBar timerCircleSeekBar, int restTime) {
                // During a drag only the local field and label change; nothing is stored until
                // release.
                restMinutes = restTime;
                restTimeText.setText(TimeFormat.formatMinutesSeconds(restMinutes));
            }

            @Override
            public void onWorkChanged(TimerCircleSeekBar timerCircleSeekBar, int workTime) {
                workMinutes = workTime;
                workTimeText.setText(TimeFormat.formatMinutesSeconds(workMinutes));
            }

            @Override
            public void onWorkReleased(TimerCircleSeekBar timerCircleSeekBar, int maxProgress) {
                // Same pattern as rest: update locally through onWorkChanged, then store the work
                // minutes.
                onWorkChanged(timerCircleSeekBar, maxProgress);
                ClockManager.getInstance().setWorkMinute((int) workMinutes);
            }
        });
    }

    @Override
    protected void onClickFromActivity(View v) {
        // Statistics need the device online; otherwise a toast is shown and nothing opens.
        if (!DeviceManager.getInstance().isDeviceOnline()){
            ToastUtils.show(mContext, R.string.please_connet_device);
            return;
        }
        openStatistics();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (mActivity != null) {
                ((MiaoTimerActivity) mActivity).setCompleteIcon(R.drawable.nav_data_disabled);
            }
            refreshTimes();
            refreshCompleteIcon();
        }
    }

    public void refreshTimes() {
        workMinutes = ClockManager.getInstance().getWorkMinute();
        restMinutes = ClockManager.getInstance().getBreakMinute();
        // Null checks let this run before findViewById has created the views; the stored values
        // still land in the fields.
        if (workTimeText != null && restTimeText != null) {
            workTimeText.setText(TimeFormat.formatMinutesSeconds(workMinutes));
            restTimeText.setText(TimeFormat.formatMinutesSeconds(restMinutes));
        }
        if (timerSeekBar != null) {
            // The seek bar takes rest first, then work.
            timerSeekBar.setProgress((int) restMinutes, (int) workMinutes);
        }
    }
}
