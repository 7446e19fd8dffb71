/*
 * Drives an alarm list screen. addAlarm, updateAlarm and deleteAlarm show a progress indicator,
 * pass the change to the shared ClockManager, and turn its callbacks into numbered messages on a
 * weak-reference handler. handleMessage then acts on the view for each code: 1 hides progress, 2
 * reloads the list through loadAlarms, 3 shows a loaded list, 4 sets a row's switch after a failed
 * update and 5 reports a failed add. A successful add and every delete end in code 2, so the view
 * is refreshed from the clock's alarm list rather than patched locally.
 */
package app.timer.presenter;

import android.os.Message;

import app.clock.ClockManager;
import app.clock.alarm.AlarmListCallback;
import app.clock.callback.TimerCallbackAdapter;
import app.clock.callback.TimerCallbackAdapter2;
import app.timer.view.AlarmView;
import cn.lanlavo.international.utils.handler.WeakReferenceHandler;
import device.DeviceManager;
import mvp.base.BasePresenter;

import com.lanlavo.sdk.printer.model.timer.alarm.Alarm;

import java.util.ArrayList;
import java.util.List;

public class AlarmPresenter extends BasePresenter<AlarmView> implements WeakReferenceHandler.MessageCallback<AlarmPresenter> {


    /**
     * The constructor registers this presenter as the handler's callback, so every message posted
     * from the clock callbacks comes back to handleMessage.
     */
    private WeakReferenceHandler<AlarmPresenter> handler = new WeakReferenceHandler<>(this);

    public AlarmPresenter(AlarmView mvpView) {
        super(mvpView);
        handler.setCallback(this);
    }

    public void addAlarm(Alarm alarm) {
        mvpView.progressShow();
        ClockManager.getInstance().addAlarm(alarm, new TimerCallbackAdapter() {
            @Override
            protected void onFailure() {
                if (isViewNull()) return;
                postHideProgress();
                // On failure the alarm itself travels as msg.obj, so the view can tell which add
                // failed.
                Message msg = new Message();
                msg.what = 5;
                msg.obj = alarm;
                handler.sendMessage(msg);

            }

            @Override
            protected void onSuccess() {
                if (isViewNull()) return;
                postHideProgress();
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * open and position are not sent to the clock; they are only echoed back in a code 4 message
     * on failure, so the view can set the switch of the row at position to open.
     */
    public void updateAlarm(Alarm alarm, boolean open,int position) {
        mvpView.progressShow();
        ClockManager.getInstance().updateAlarm(alarm, new TimerCallbackAdapter() {
            @Override
            protected void onFailure() {
                if (isViewNull()) return;
                postHideProgress();

                Message message = new Message();
                message.what = 4;
                message.arg1  = position;
                message.obj = open;
                handler.sendMessage(message);
            }

            @Override
            protected void onSuccess() {
                if (isViewNull()) return;
                postHideProgress();
            }
        });
    }

    public void deleteAlarm(Alarm alarm) {
        if (null == alarm) return;
        mvpView.progressShow();
        ClockManager.getInstance().removeAlarm(alarm, new TimerCallbackAdapter2() {
            @Override
            protected void onFailure() {
                if (isViewNull()) return;
                postHideProgress();
                // A failed delete still reloads the list, so the view shows what the clock holds.
                handler.sendEmptyMessage(2);
            }

            @Override
            protected void onSuccess() {
                if (isViewNull()) return;
                postHideProgress();
                handler.sendEmptyMessage(2);
            }
        });
    }

    public void loadAlarms() {
        // Unless the current device is online as the one type checked here, nothing happens, not
        // even the progress indicator.
        if (!DeviceManager.getInstance().isOnlineType("P2S")) {
            return;
        }
        mvpView.progressShow();
        // The list arrives through the sync callback registered here rather than as a return
        // value. The callback copies it into a new ArrayList, with null becoming empty, before
        // posting code 3.
        ClockManager.getInstance().setSyncCallback(new AlarmListCallback() {
            @Override
            public void onAlarmsLoaded(List<Alarm> alarms) {
                if (isViewNull()) return;
                postHideProgress();
                Message message = new Message();
                message.what = 3;
                List<Alarm> alarmList = new ArrayList<>();
                if (null != alarms) {
                    alarmList.addAll(alarms);
                }
                message.obj = alarmList;

                handler.sendMessage(message);
            }
        });
    }

    private void postHideProgress() {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void handleMessage(AlarmPresenter target, Message msg) {
        if (isViewNull()) return;
        if (msg.what == 1) {
            mvpView.progressHide();
        } else if (msg.what == 2) {
            loadAlarms();
        } else if (msg.what == 3) {
            List<Alarm> alist = (List<Alarm>) msg.obj;
            mvpView.showAlarms(alist);
        } else if (msg.what == 4) {
            int position = msg.arg1;
            boolean open = (Boolean) msg.obj;
            mvpView.setAlarmEnabled(open, position);
        } else if (msg.what == 5) {
            Alarm alarm = (Alarm) msg.obj;
            mvpView.onAlarmAddFailed(alarm);
        }
    }
}
