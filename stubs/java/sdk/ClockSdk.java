// Stand-in for the clock device SDK (sdk.ClockSdk) of the pomodoro timer / alarm clock printer,
// which no registry serves. It keeps the device's settings (ClockInfo) and alarm list in memory
// and answers every request at once as if the device had accepted it.
package sdk;

import android.graphics.Bitmap;

import com.lanlavo.sdk.printer.model.timer.alarm.Alarm;
import com.lanlavo.sdk.printer.model.timer.clock.ClockInfo;

import java.util.ArrayList;
import java.util.List;

import app.clock.alarm.AlarmListCallback;
import app.clock.callback.ClockCallback;
import app.clock.callback.TimerCallback;
import app.clock.callback.TimerCallbackAdapter;
import app.clock.callback.TimerCallbackAdapter2;
import app.progress.ProgressListener;
import callback.IntCallback;
import callback.TimeCallback;
import listener.SoundCallback;
import listener.StateCallback;
import listener.ValueCallback;

public final class ClockSdk {

    private static final ClockInfo clockInfo = new ClockInfo();
    private static final List<Alarm> alarms = new ArrayList<>();
    private static AlarmListCallback syncCallback;
    private static TimeCallback timeCallback;
    private static String deviceTime;

    private ClockSdk() {
    }

    public static ClockInfo getClockInfo() {
        return clockInfo;
    }

    public static void setDeviceTime(String dateTime) {
        deviceTime = dateTime;
    }

    public static void setAlarmSound(boolean on, SoundCallback callback) {
        clockInfo.setAlarmSoundON(on);
        callback.onResult(on ? 1 : 0);
    }

    public static void setTomatoNote(boolean on, StateCallback callback) {
        clockInfo.setTomatoNoteON(on);
    }

    public static void setAlarmNote(boolean on, StateCallback callback) {
        clockInfo.setAlarmNoteON(on);
    }

    public static void setCustomTime(int customTime, ProgressListener listener) {
        clockInfo.setCustomTime(customTime);
        listener.onProgress(100);
    }

    public static void setBackgroundImage(Bitmap bitmap, TimerCallback callback) {
        callback.onResult(bitmap != null);
    }

    public static void setImage(Bitmap bitmap, TimerCallback callback) {
        callback.onResult(bitmap != null);
    }

    public static void setKeySound(boolean on, ValueCallback callback) {
        clockInfo.setKeySoundON(on);
        callback.onResult(on ? 1 : 0);
    }

    public static void setCountdownSound(boolean on, SoundCallback callback) {
        clockInfo.setCountdownSoundON(on);
        callback.onResult(on ? 1 : 0);
    }

    public static void setTomatoSound(boolean on, SoundCallback callback) {
        clockInfo.setTomatoSoundON(on);
        callback.onResult(on ? 1 : 0);
    }

    public static void setAutoUpdate(boolean on, ValueCallback callback) {
        clockInfo.setAutoUpdateTime(on);
        callback.onResult(on ? 1 : 0);
    }

    public static void setSuspendSecond(int secondsOfDay, IntCallback callback) {
        clockInfo.setSuspendSecond(secondsOfDay);
        callback.onResult(secondsOfDay);
    }

    public static void setBreakMinute(int breakMinute, IntCallback callback) {
        clockInfo.setBreakMinute(breakMinute);
        callback.onResult(breakMinute);
    }

    public static void setWorkMinute(int workMinute, IntCallback callback) {
        clockInfo.setWorkMinute(workMinute);
        callback.onResult(workMinute);
    }

    public static void setClockCallback(boolean is24h, ClockCallback callback) {
        clockInfo.setIs24H(is24h);
        callback.onResult(true);
    }

    public static void addAlarm(Alarm alarm, TimerCallbackAdapter callback) {
        int id = 0;
        for (Alarm a : alarms) {
            id = Math.max(id, a.getAlarmId());
        }
        alarm.setAlarmId(id + 1);
        alarms.add(alarm);
        callback.onResult(true);
    }

    public static void updateAlarm(Alarm alarm, TimerCallbackAdapter callback) {
        int index = indexOf(alarm);
        if (index >= 0) {
            alarms.set(index, alarm);
        }
        callback.onResult(index >= 0);
    }

    public static void removeAlarm(Alarm alarm, TimerCallbackAdapter2 callback) {
        int index = indexOf(alarm);
        if (index >= 0) {
            alarms.remove(index);
        }
        callback.onResult(index >= 0);
    }

    /**
     * The device sends its alarm list as soon as a sync callback is registered.
     */
    public static void setSyncCallback(AlarmListCallback callback) {
        syncCallback = callback;
        if (callback != null) {
            callback.onAlarmsLoaded(new ArrayList<>(alarms));
        }
    }

    public static void setTimeCallback(TimeCallback callback) {
        timeCallback = callback;
    }

    private static int indexOf(Alarm alarm) {
        for (int i = 0; i < alarms.size(); i++) {
            if (alarms.get(i).getAlarmId() == alarm.getAlarmId()) {
                return i;
            }
        }
        return -1;
    }
}
