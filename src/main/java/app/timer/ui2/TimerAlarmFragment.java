/*
 * Shows the timer's alarms in a swipeable list where the user can edit, toggle, delete and add
 * them, and hands each change to an AlarmPresenter. Both an item tap and the host activity's
 * action open TimerAlarmSetActivity for a result under one request code. The result either
 * replaces the alarm at its position or, when the position is -1, adds a new alarm with a fresh
 * id. The presenter answers through showAlarms, setAlarmEnabled and onAlarmAddFailed, which update
 * the adapter, the empty view and the host activity's action icon. New alarms are refused once the
 * list holds 15.
 */
package app.timer.ui2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.timer.presenter.AlarmPresenter;
import app.timer.ui.AlarmAdapter;
import app.timer.view.AlarmView;
import app.util.ToastUtils;
import device.DeviceManager;
import decoration.DividerDecoration;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.miaotimer.ui.MiaoTimerActivity;
import cn.lanlavo.international.modules.miaotimer.ui.TimerAlarmSetActivity;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.SwitchView;

import com.libcore.R;
import com.lanlavo.sdk.printer.model.timer.alarm.Alarm;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TimerAlarmFragment extends MvpFragment<AlarmPresenter> implements AlarmView{
    /**
     * Request code for both the edit and the add flow; onActivityResult tells them apart by the
     * returned position, which is -1 for a new alarm.
     */
    private static final int TIMER_ALARM_SET_FOR_EDIT = 135;

    private SwipeMenuRecyclerView recyclerView;
    private View emptyView;
    private AlarmAdapter alarmAdapter;

    private com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator menuCreator = new com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator() {
        @Override
        public void onCreateMenu(com.yanzhenjie.recyclerview.swipe.SwipeMenu leftMenu, com.yanzhenjie.recyclerview.swipe.SwipeMenu rightMenu, int viewType) {
            // Builds one delete item on the right side; a height of -1 lets it match the item
            // height, and the bottom margin is applied only when viewType is -1.
            int width = getResources().getDimensionPixelSize(R.dimen.swipe_menu_item_delete_width);
            // Delete action shown when the item is swiped.
            com.yanzhenjie.recyclerview.swipe.SwipeMenuItem deleteItem = new com.yanzhenjie.recyclerview.swipe.SwipeMenuItem(mContext)
                    .setImage(cn.lanlavo.international.R.drawable.profile_icon_del_while)
                    .setBackgroundDrawable(cn.lanlavo.international.R.drawable.shape_red_solid_radius_5)
                    .setWidth(width)
                    .setMarginLeft(mRes.getDimensionPixelSize(R.dimen.timer_alarm_item_margin_left))
                    .setHeight(-1)
                    .setMarginTop(mRes.getDimensionPixelSize(R.dimen.timer_alarm_item_margin_top))
                    .setMarginBottom(viewType == -1 ? mRes.getDimensionPixelSize(R.dimen.timer_alarm_item_margin_top) : 0);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * Edit-on-tap listener; it looks the alarm up again by position instead of using the passed
     * alarm, and does nothing when that lookup gives null.
     */
    private AlarmAdapter.OnAlarmClickListener alarmEditListener = new AlarmAdapter.OnAlarmClickListener() {
        @Override
        public void onAlarmClick(Alarm alarm, int position) {
            Alarm oldAlarmEntity = alarmAdapter.getAlarm(position);
            if (oldAlarmEntity == null) {
                return;
            }
            // The real list position goes into the arguments so the returned result can replace
            // that same slot.
            Bundle arguments = TimerAlarmSetActivity.createArguments(oldAlarmEntity, position);
            startActivityForResult(TimerAlarmSetActivity.class, arguments, TIMER_ALARM_SET_FOR_EDIT);
        }
    };

    private com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener menuItemClickListener = new com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(com.yanzhenjie.recyclerview.swipe.Closeable menuBridge, int position, int direction, int menuPosition) {
            // The menu is closed before acting, so it folds away even when no branch below
            // matches.
            menuBridge.smoothCloseMenu();
            switch (direction){
                // Only direction 0 leads to a delete request; the adapter list is not changed
                // here, only the presenter is called.
                case 0:
                    Alarm alarm = alarmAdapter.getAlarm(position);
                    mvpPresenter.deleteAlarm(alarm);
                    break;
            }
        }
    };

    @Override
    protected int initLayout() {
        return cn.lanlavo.international.R.layout.fragment_timer_alarm;
    }

    @Override
    protected AlarmPresenter createPresenter() {
        return new AlarmPresenter(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findViewById() {
        emptyView = findViewById(cn.lanlavo.international.R.id.view_empty);
        // The empty view starts visible and is hidden by updateEmptyView once alarms are listed.
        emptyView.setVisibility(View.VISIBLE);
        recyclerView = (SwipeMenuRecyclerView) findViewById(cn.lanlavo.international.R.id.swipe_timer_alarm);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerDecoration(cn.lanlavo.international.R.color.transparent));
        recyclerView.setSwipeMenuCreator(menuCreator);

        alarmAdapter = new AlarmAdapter(mActivity);
        // Starting with an empty list lets getItemCount and nextAlarmId work before the first load
        // answers.
        alarmAdapter.setAlarms(new ArrayList<>());
        recyclerView.setAdapter(alarmAdapter);

    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        // Each refresh asks the presenter to reload, and the list arrives later through
        // showAlarms.
        refreshAlarms();
    }

    @Override
    protected void setListener() {
        // Uses recyclerView and alarmAdapter, which findViewById creates, so that method must have
        // run first.
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        alarmAdapter.setClickListener(alarmEditListener);
        alarmAdapter.setSwitchListener(new AlarmAdapter.OnAlarmSwitchListener() {
            @Override
            public void onAlarmSwitch(SwitchView view, int position, boolean isChecked) {
                Alarm alarm = alarmAdapter.getAlarm(position);
                if (alarm == null){
                    return;
                }
                // The local alarm is flagged before the presenter is told; the second argument
                // passed to updateAlarm is the opposite of the new state.
                alarm.setEnable(isChecked);
                mvpPresenter.updateAlarm(alarm, !isChecked, position);
            }
        });

    }

    private void refreshAlarms(){
        mvpPresenter.loadAlarms();
    }

    @Override
    public void showAlarms(List<Alarm> alarms) {
        alarmAdapter.setAlarms(alarms);
        updateEmptyView();
        boolean bleOnline = DeviceManager.getInstance().isDeviceOnline();

        boolean set = false;
        if ((bleOnline && alarms != null) && (alarms.size() <= 0 || alarms.size() < 15)) {
            set = true;
        }
        ((MiaoTimerActivity) mActivity).setCompleteIcon(set ? cn.lanlavo.international.R.drawable.nav_alarm_normal : cn.lanlavo.international.R.drawable.nav_alarm_disabled);
    }

    @Override
    public void setAlarmEnabled(boolean enabled, int position) {
        Alarm alarm = alarmAdapter.getAlarm(position);
        if (alarm == null){
            return;
        }
        alarm.setEnable(enabled);
        alarmAdapter.notifyItemChanged(position);
    }

    @Override
    public void onAlarmAddFailed(Alarm alarm) {
        // Removes the alarm that onActivityResult had already added to the adapter before the
        // presenter reported failure.
        ToastUtils.show(mContext, cn.lanlavo.international.R.string.alarm_add_failed);
        alarmAdapter.removeAlarm(alarm);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed because the same request code covers edit and add, and a
        // cancelled picker returns no usable data.
        if (resultCode == Activity.RESULT_OK && requestCode == TIMER_ALARM_SET_FOR_EDIT) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            int mPosition = bundle.getInt("position");
            Alarm alarm = (Alarm) bundle.getSerializable("alarm_entity");
            if (alarm == null) {
                return;
            }
            // Every saved alarm comes back switched on, whether edited or new.
            alarm.setEnable(true);
            // A position of -1 is the marker that onClickFromActivity sends for a new alarm.
            if (mPosition != -1){
                alarmAdapter.setAlarm(mPosition, alarm);
                mvpPresenter.updateAlarm(alarm, false, mPosition);
            }else {
                // A new alarm takes the lowest id from 1 upward that no listed alarm uses; the id
                // must be set before adding it to the adapter and the presenter.
                alarm.setAlarmId(nextAlarmId());
                alarmAdapter.addAlarm(alarm);
                mvpPresenter.addAlarm(alarm);
                // The first added alarm must hide the empty view, which showAlarms would otherwise
                // only do on the next load.
                updateEmptyView();
            }
        }
    }

    @Override
    protected void onClickFromActivity(View v) {
        // The limit is checked against the adapter's current count, including alarms added since
        // the last load.
        int mAlarmListSize = alarmAdapter.getItemCount();
        LogUtils.info("mAlarmList.size = " + mAlarmListSize);
        if (mAlarmListSize >= 15) {
            ToastUtils.showText(mContext, getString(cn.lanlavo.international.R.string.alarm_can_only_set_15));
            return;
        }
        Alarm alarm = new Alarm();
        // Position -1 marks the request as an add so the result takes the new-alarm branch.
        Bundle arguments = TimerAlarmSetActivity.createArguments(alarm, -1);
        startActivityForResult(TimerAlarmSetActivity.class, arguments, TIMER_ALARM_SET_FOR_EDIT);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (mActivity != null) {
                ((MiaoTimerActivity) mActivity).setCompleteIcon(cn.lanlavo.international.R.drawable.nav_alarm_disabled);
            }
            refreshAlarms();
        }
    }

    /**
     * Finds the lowest unused id from 1 upward by restarting the scan, with i set to -1 so the
     * next step is 0, each time the candidate is taken. With ids 1, 3, 2 the candidate goes 1 to
     * 2, then 2 to 3, then 3 to 4, and a final clean pass returns 4; with ids 2, 3 it returns 1.
     */
    private int nextAlarmId() {
        int id = 1;
        for (int i = 0; i < alarmAdapter.getItemCount(); i++) {
            Alarm existing = alarmAdapter.getAlarm(i);
            if (existing != null && existing.getAlarmId() == id) {
                id++;
                i = -1;
            }
        }
        return id;
    }

    /**
     * Shows the placeholder exactly when the adapter holds no alarms.
     */
    private void updateEmptyView() {
        if (alarmAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
