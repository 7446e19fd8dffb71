/*
 * Clock settings screen covering the 24-hour mode, automatic time sync, a manually picked time,
 * the always-on-display duration, and links to the remind and paper-slip setup screens.
 * refreshSwitches reads each value from the ClockManager singleton, and toggles or dialog
 * confirmations write changes back through it. A 24-hour change is confirmed asynchronously: a
 * ClockCallback posts a message to a WeakReferenceHandler, whose handleMessage redraws the time
 * with the confirmed mode. Display-duration changes also arrive as BtCmdRecvEvent through EventBus
 * on the main thread. The field timeText holds the shown time as an "HH:mm:ss" string shared by
 * the picker, the formatter and the sync calls.
 */
package app.timer.ui2;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.clock.ClockManager;
import app.clock.callback.ClockCallback;
import app.dialog.TimePickerDialog;
import app.timer.presenter.RemindPaperListPresenter;
import app.util.TimeFormat;
import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.BtCmdRecvEvent;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.device.m.BtCmdSelectorModel;
import cn.lanlavo.international.modules.miaotimer.m.GetRemindPapersResult;
import cn.lanlavo.international.modules.miaotimer.ui.MiaoTimerActivity;
import cn.lanlavo.international.modules.miaotimer.ui.TimerPaperSetupActivity;
import cn.lanlavo.international.modules.miaotimer.ui.TimerRemindSetupActivity;
import cn.lanlavo.international.modules.mine.v.BtCmdSelectorActivity;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.handler.WeakReferenceHandler;
import cn.lanlavo.international.widget.SwitchView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimerSetupFragment extends MvpFragment<RemindPaperListPresenter> implements WeakReferenceHandler.MessageCallback<TimerSetupFragment> {
    private SwitchView switch24h;
    private SwitchView autoSyncSwitch;
    private View customTimeLayout;
    private TextView customTimeText;
    private TextView suspendTimeText;
    private View remindLayout;
    private View paperSlipLayout;
    private View suspendLayout;
    /**
     * Display-duration options whose values are seconds (60 to 300, plus 0 for the never label),
     * matched against ClockManager.getSuspendSecond.
     */
    private List<BtCmdSelectorModel> selectorModels;
    private ClockCallback timeChangeCallback;
    /**
     * Current time text in "HH:mm:ss" form; it is set to now in initView and replaced when the
     * picker is confirmed.
     */
    private String timeText;
    private boolean is24h;
    private boolean autoSync;
    private int remindInterval;
    /**
     * Despite the name, this holds the value from getSuspendSecond and is compared with the
     * second-based selector values.
     */
    private int suspendMinutes;
    private WeakReferenceHandler<TimerSetupFragment> handler;

    /**
     * Sends each switch change to its handler by view id; any other id is ignored.
     */
    private SwitchView.OnToggleChangedListener toggleListener = new SwitchView.OnToggleChangedListener() {
        @Override
        public void onToggleChanged(SwitchView view, boolean switchOn) {
            switch (view.getId()) {
                case R.id.switch_auto_sync_time:
                    applyAutoSyncSettings(switchOn);
                    break;
                case R.id.switch_24h:
                    applyTimeSystem(switchOn);
                    break;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_customize_time:
                    // Splitting "HH:mm:ss" on colons gives three parts, and only hour and minute
                    // feed the picker; for example, "09:05:00" gives "09" and "05".
                    String[] split = timeText.split(":");
                    String hour = split[0];
                    String minute = split[1];
                    TimePickerDialog dialog = TimePickerDialog.newInstance(getContext(), is24h);
                    dialog.setHour(hour);
                    dialog.setMinute(minute);
                    dialog.setCancelOnTouchOutside(false);
                    // The dialog is shown before the listener is attached, and the cancel button
                    // is hidden while confirm is shown.
                    dialog.setTitle(getViewString(R.string.customize_time)).setCancelVisible(false)
                            .setConfirmVisible(true)
                            .showNow(getChildFragmentManager(), TimerSetupFragment.class.getSimpleName());
                    dialog.setOnTimePickListener(new TimePickerDialog.OnTimePickListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            String hours = dialog.getHour();
                            String minutes = dialog.getMinute();
                            dialog.dismiss();
                            // The picked hour and minute are rebuilt into the "HH:mm:ss" pattern
                            // that the sync call below is given.
                            timeText = TimeFormat.convertDateFormat(hours.concat(":").concat(minutes), "HH:mm", "HH:mm:ss");
                            // The label uses ClockManager's current 24-hour setting rather than
                            // the is24h field.
                            updateCustomText(timeText, ClockManager.getInstance().is24Hour());
                            ClockManager.getInstance().syncTimeWithFormat(timeText, "HH:mm:ss");
                        }
                    });
                    break;
                case R.id.layout_suspend_time:
                    // The current setting is marked selected before the list is handed to the
                    // selector screen, so that screen opens with it checked.
                    selectSuspendItem(selectorModels, ClockManager.getInstance().getSuspendSecond());
                    startActivity(BtCmdSelectorActivity.class, BtCmdSelectorActivity.buildArgs(mRes.getString(R.string.auto_always_on_display), selectorModels));
                    break;
                case R.id.layout_remind:
                    startActivity(TimerRemindSetupActivity.class);
                    break;
                case R.id.layout_paper_slip:
                    startActivity(TimerPaperSetupActivity.class);
                    break;
            }
        }
    };

    /**
     * Clears every selection, then selects each option whose value equals the given value; if none
     * matches, none stays selected.
     */
    private void selectSuspendItem(List<BtCmdSelectorModel> selectorModels, int value) {
        for (int i = 0; i < selectorModels.size(); i++) {
            selectorModels.get(i).setSelected(false);
            if (value == selectorModels.get(i).getValue()) {
                selectorModels.get(i).setSelected(true);
            }
        }
    }

    /**
     * Clearing before adding keeps repeated calls from duplicating the six options.
     */
    private void initSelectorModels() {
        if (selectorModels == null) {
            selectorModels = new ArrayList<>();
        }
        selectorModels.clear();
        addSelect();
    }

    /**
     * Inverted on purpose: while auto sync is on, the custom-time row is disabled and its texts
     * take the hint color; while it is off, the row is enabled and the texts take the title color.
     */
    private void setEnable(boolean enable) {
        customTimeLayout.setEnabled(!enable);
        if (customTimeLayout instanceof ViewGroup) {
            setTextColor((ViewGroup) customTimeLayout, enable);
        }
    }

    /**
     * Reformats the time for display; the 12-hour form uses the pattern "hh:mm a", which has an
     * AM/PM marker.
     */
    private void updateCustomText(String timeText, boolean is24h) {
        timeText = TimeFormat.convertDateFormat(timeText, "HH:mm", is24h ? "HH:mm" : "hh:mm a");
        customTimeText.setText(timeText);
    }

    /**
     * Walks nested view groups recursively so that every TextView under the row is recolored, not
     * just direct children.
     */
    private void setTextColor(ViewGroup viewGroup, boolean enabled) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(ContextCompat.getColor(mContext, !enabled ? R.color.text_btn_or_title : R.color.hint));
            } else if (child instanceof ViewGroup) {
                setTextColor((ViewGroup) child, enabled);
            }
        }
    }

    /**
     * Shows the label of the option whose value matches; when nothing matches, the text keeps its
     * previous value.
     */
    private void updateAlwaysScreen(int value) {
        for (int i = 0; i < selectorModels.size(); i++) {
            if (value == selectorModels.get(i).getValue()) {
                if (suspendTimeText != null) {
                    suspendTimeText.setText(selectorModels.get(i).getKey());
                }
            }
        }
    }

    /**
     * Each minute label carries 60 seconds per minute, so "5 minutes" is 300, and the never option
     * is 0.
     */
    private void addSelect() {
        selectorModels.add(new BtCmdSelectorModel(getString(R.string.minute_1), 60));
        selectorModels.add(new BtCmdSelectorModel(getString(R.string.minute_2), 120));
        selectorModels.add(new BtCmdSelectorModel(getString(R.string.minute_3), 180));
        selectorModels.add(new BtCmdSelectorModel(getString(R.string.minute_4), 240));
        selectorModels.add(new BtCmdSelectorModel(getString(R.string.minute_5), 300));
        selectorModels.add(new BtCmdSelectorModel(getString(R.string.never), 0));
    }

    private void applyTimeSystem(boolean is24h) {
        // The callback is created once and reused; its onSuccess posts message 0 carrying
        // ClockManager's confirmed 24-hour value so that handleMessage can overwrite the
        // optimistic state set below.
        if (timeChangeCallback == null) {
            timeChangeCallback = new ClockCallback() {
                @Override
                protected void onSuccess() {
                    boolean result = ClockManager.getInstance().is24Hour();
                    LogUtils.debug("onTimeSystemChange--result-->" + result);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = result;
                    handler.sendMessage(message);
                }

                @Override
                protected void onFailure() {

                }
            };
        }
        // The field and the label switch immediately, before ClockManager reports back.
        this.is24h = is24h;
        updateCustomText(timeText, is24h);
        ClockManager.getInstance().setClockCallback(is24h, timeChangeCallback);
    }

    private void applyAutoSyncSettings(boolean autoSync) {
        // The row state flips first, then ClockManager gets the new flag along with the current
        // time text and its pattern.
        setEnable(autoSync);
        ClockManager.getInstance().applyAutoUpdateTime(autoSync, timeText, "HH:mm:ss");
    }

    @Override
    protected void findViewById() {
        switch24h = (SwitchView) findViewById(R.id.switch_24h);
        autoSyncSwitch = (SwitchView) findViewById(R.id.switch_auto_sync_time);
        customTimeLayout = findViewById(R.id.layout_customize_time);
        customTimeText = (TextView) findViewById(R.id.txt_customize_time);
        suspendTimeText = (TextView) findViewById(R.id.txt_suspend_time);
        remindLayout = findViewById(R.id.layout_remind);
        paperSlipLayout = findViewById(R.id.layout_paper_slip);
        suspendLayout = findViewById(R.id.layout_suspend_time);
        // Guards against the presenter not existing yet, and requests papers of type 2.
        if (mvpPresenter != null) {
            mvpPresenter.loadPapersByType(2);
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_timer_setup;
    }

    @Override
    protected void initView() {
        // The handler must exist before any 24-hour toggle, because the callback's onSuccess posts
        // to it.
        handler = new WeakReferenceHandler<>(this);
        handler.setCallback(this);
        // timeText must be set before updateCustomText or the picker uses it.
        timeText = TimeFormat.formatNow("HH:mm:ss");
        initSelectorModels();
    }

    @Override
    public void handleMessage(TimerSetupFragment timerSetupFragment, Message message) {
        // Drops the message when isActivityInactivation reports true, so a late callback does not
        // touch views.
        if (timerSetupFragment.isActivityInactivation()) {
            return;
        }
        // The object is the Boolean posted by onSuccess and is unboxed here.
        is24h = (boolean) message.obj;
        updateCustomText(timeText, is24h);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (mActivity != null) {
                ((MiaoTimerActivity) mActivity).setCompleteDismiss();
            }
            refreshSwitches();
        }
    }

    @Override
    protected void refreshUI() {
        refreshSwitches();
    }

    public void refreshSwitches() {
        // Reloads every setting from ClockManager, then pushes the values into the switches and
        // labels.
        is24h = ClockManager.getInstance().is24Hour();
        autoSync = ClockManager.getInstance().isAutoUpdateTime();
        remindInterval = ClockManager.getInstance().getCustomTime();
        suspendMinutes = ClockManager.getInstance().getSuspendSecond();
        switch24h.setOpened(is24h);
        autoSyncSwitch.setOpened(autoSync);
        autoSyncSwitch.setOpened(autoSync);
        updateAlwaysScreen(suspendMinutes);
        updateCustomText(timeText, is24h);
        // The row state follows the switch as it was just set, so the enabled look always matches
        // the stored auto-sync flag.
        setEnable(autoSyncSwitch.isOpened());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvBtCmd(BtCmdRecvEvent event) {
        // Only command type 3 is handled; its value is taken as the new display duration.
        if (event.getCmdType() == 3) {
            suspendMinutes = (int) event.getValue();
            if (suspendTimeText != null) {
                updateAlwaysScreen(suspendMinutes);
            }
        }
    }

    @Override
    protected void setListener() {
        // Attaches listeners to views that findViewById looks up, so that method must have run
        // first.
        switch24h.setOnToggleChangedListener(toggleListener);
        autoSyncSwitch.setOnToggleChangedListener(toggleListener);
        customTimeLayout.setOnClickListener(clickListener);
        remindLayout.setOnClickListener(clickListener);
        paperSlipLayout.setOnClickListener(clickListener);
        suspendLayout.setOnClickListener(clickListener);
    }

    @Override
    protected RemindPaperListPresenter createPresenter() {
        return new RemindPaperListPresenter(this);
    }

    public void onRemindPapersLoaded(List<GetRemindPapersResult> data) {

    }
}
