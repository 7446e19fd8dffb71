/*
 * Wraps the static ClockSdk calls behind one shared instance, so screens read and change the clock
 * device's settings from one place. Setters forward the new value to ClockSdk, mostly with an
 * empty callback, so the reply is dropped. Getters read the ClockInfo that ClockSdk.getClockInfo
 * returns and fall back to a fixed default when it is null. Time sync builds a date-time string
 * with DateUtils2 and sends it with ClockSdk.setDeviceTime. The only state kept here is the
 * autoUpdateTime flag, which starts true and changes only through setAutoUpdateTime.
 */
package app.clock;

import android.graphics.Bitmap;

import com.lanlavo.sdk.printer.model.timer.alarm.Alarm;
import com.lanlavo.sdk.printer.model.timer.clock.ClockInfo;

import app.progress.ProgressListener;
import app.util.date.DateUtils2;

import callback.IntCallback;
import callback.TimeCallback;

import app.clock.callback.ClockCallback;
import app.clock.callback.TimerCallback;
import app.clock.callback.TimerCallbackAdapter;
import app.clock.callback.TimerCallbackAdapter2;

import sdk.ClockSdk;

import app.clock.alarm.AlarmListCallback;
import listener.SoundCallback;
import listener.StateCallback;
import listener.ValueCallback;

public class ClockManager {

    /**
     * Created on the first getInstance call; every later call returns the same object.
     */
    private static ClockManager instance;

    /**
     * Private so that instances come only from getInstance.
     */
    private ClockManager() {
    }

    public boolean isAutoUpdateTime() {
        return autoUpdateTime;
    }

    /**
     * Local record of the auto-update choice, read by isAutoUpdateTime. Only setAutoUpdateTime
     * writes it; applyAutoUpdateTime and syncAutoUpdate leave it alone.
     */
    private boolean autoUpdateTime = true;


    public static ClockManager getInstance() {
        if (instance == null) {
            instance = new ClockManager();
        }
        return instance;
    }

    /**
     * Sends the alarm sound switch to the device. The SoundCallback body is empty, so the caller
     * gets no confirmation.
     */
    public void setAlarmSound(boolean on) {
        ClockSdk.setAlarmSound(on, new SoundCallback() {
            @Override
            public void onResult(int actionId) {

            }
        });
    }

    /**
     * Passes an empty StateCallback, so any reply for the tomato note switch is dropped.
     */
    public void setTomatoNote(boolean on) {
        ClockSdk.setTomatoNote(on, new StateCallback() {
        });
    }

    public void setAlarmNote(boolean on) {
        ClockSdk.setAlarmNote(on, new StateCallback() {
        });
    }

    /**
     * Progress that ClockSdk reports while the custom time is sent is ignored.
     */
    public void setCustomTime(int customTime) {
        ClockSdk.setCustomTime(customTime, new ProgressListener() {
            @Override
            public void onProgress(int progress) {

            }
        });
    }

    public void syncSystemTime() {
        // Year, month, day, hour, minute and second of the phone clock, joined by underscores,
        // form the string the device receives.
        String currentDateTime = DateUtils2.formatNow("yyyy_MM_dd_HH_mm_ss");
        ClockSdk.setDeviceTime(currentDateTime);
    }


    /**
     * Keeps today's date from the phone and takes only the time of day from dateStr, which is read
     * with format and rewritten as HH_mm_ss. For example, a dateStr of 14:07:09 with format
     * HH:mm:ss gives 14_07_09, which is appended to today's yyyy_MM_dd_ prefix.
     */
    public void syncTimeWithFormat(String dateStr, String format) {
        String time = DateUtils2.convertDateFormat(dateStr, format, "HH_mm_ss");
        String currentDateTime = DateUtils2.formatNow("yyyy_MM_dd_");
        // The prefix already ends with an underscore, so plain concatenation gives the same layout
        // that syncSystemTime sends.
        currentDateTime = currentDateTime.concat(time);
        ClockSdk.setDeviceTime(currentDateTime);
    }

    public void setBackgroundImage(Bitmap bitmap, TimerCallback callback) {
        ClockSdk.setBackgroundImage(bitmap, callback);
    }

    public void setKeySoundOn(boolean on) {
        ClockSdk.setKeySound(on, new ValueCallback() {
            @Override
            public void onResult(int actionId) {

            }
        });
    }

    public void setCountdownSoundOn(boolean on) {
        ClockSdk.setCountdownSound(on, new SoundCallback() {
            @Override
            public void onResult(int actionId) {

            }
        });
    }

    /**
     * Stores the choice locally first; when it is turned on, the phone time is pushed to the
     * device at once.
     */
    public void setAutoUpdateTime(boolean on, int value) {
        this.autoUpdateTime = on;
        if (on) {
            syncSystemTime();
        }

        ClockInfo clockInfo = getClockInfo();
        // Skipped when ClockSdk has no ClockInfo yet, so the local flag can change while no device
        // info exists.
        if (clockInfo != null) {
            clockInfo.setAutoUpdateTime(on);
        }
    }

    public void addAlarm(Alarm alarm, TimerCallbackAdapter callback) {
        ClockSdk.addAlarm(alarm, callback);
    }
    public void setSuspendSecond(int secondsOfDay){
        // Forwards the value with an IntCallback whose result is ignored; setBreakMinute and
        // setWorkMinute below work the same way.
        ClockSdk.setSuspendSecond(secondsOfDay, new IntCallback() {
            @Override
            public void onResult(int actionId) {

            }
        });
    }
    public void setBreakMinute(int breakMinute) {
        ClockSdk.setBreakMinute(breakMinute, new IntCallback() {
            @Override
            public void onResult(int actionId) {

            }
        });
    }

    public void setWorkMinute(int workMinute) {
        ClockSdk.setWorkMinute(workMinute, new IntCallback() {
            @Override
            public void onResult(int actionId) {

            }
        });
    }

    public void removeAlarm(Alarm alarm, TimerCallbackAdapter2 callback) {
        ClockSdk.removeAlarm(alarm, callback);
    }
    public int getBreakMinute() {
        ClockInfo clockInfo = getClockInfo();
        // Falls back to 90 when ClockSdk has no ClockInfo; getWorkMinute uses the same default.
        if (clockInfo == null) return 90;
        return clockInfo.getBreakMinute();
    }
    /**
     * Each getter below calls this afresh, so it reads whatever ClockInfo ClockSdk holds at that
     * moment, and a null here selects the getter's default.
     */
    public ClockInfo getClockInfo() {
        return ClockSdk.getClockInfo();
    }
    public int getCustomTime(){
        ClockInfo clockInfo = getClockInfo();
        // Without ClockInfo, the custom time reads as 0, and so does the suspend second below.
        if(clockInfo == null) return 00;
        return clockInfo.getCustomTime();
    }
    public int getSuspendSecond(){
        ClockInfo clockInfo = getClockInfo();
        if(clockInfo == null) return 00;
        return clockInfo.getSuspendSecond();
    }
    public int getWorkMinute(){
        ClockInfo clockInfo = getClockInfo();
        if(clockInfo == null) return 90;
        return clockInfo.getWorkMinute();
    }
    public boolean is24Hour(){
        ClockInfo clockInfo = getClockInfo();
        // Without ClockInfo, the 24-hour format is assumed, while every on/off getter after this
        // one reports false.
        if(clockInfo == null) return true;
        return clockInfo.is24H();
    }
    public boolean isAlarmNoteOn(){
        ClockInfo clockInfo = getClockInfo();
        if(clockInfo == null) return false;
        return clockInfo.isAlarmNoteON();
    }
    public boolean isCountdownSoundOn(){
        ClockInfo clockInfo = getClockInfo();
        if(clockInfo == null) return false;
        return clockInfo.isCountdownSoundON();
    }
    public boolean isKeySoundOn(){
        ClockInfo clockInfo = getClockInfo();
        if(clockInfo == null) return false;
        return clockInfo.isKeySoundON();
    }
    public boolean isPowerOffAlarmOn(){
        ClockInfo clockInfo = getClockInfo();
        if(clockInfo == null) return false;
        return clockInfo.isPowerOffAlarmON();
    }
    public boolean isTomatoNoteOn(){
        ClockInfo clockInfo = getClockInfo();
        if(clockInfo == null) return false;
        return clockInfo.isTomatoNoteON();
    }
    public boolean isTomatoSoundOn(){
        ClockInfo clockInfo = getClockInfo();
        if(clockInfo == null) return false;
        return clockInfo.isTomatoSoundON();
    }


    public void setSyncCallback(AlarmListCallback callback) {
        ClockSdk.setSyncCallback(callback);
    }

    public void setTimeCallback(TimeCallback callback) {
        ClockSdk.setTimeCallback(callback);
    }

    public void updateAlarm(Alarm alarm, TimerCallbackAdapter callback) {
        ClockSdk.updateAlarm(alarm, callback);
    }
    public void setImageCallback(Bitmap bitmap, TimerCallback callback) {
        ClockSdk.setImage(bitmap, callback);
    }

    /**
     * Unlike setAutoUpdateTime, this sends the flag to the device and changes neither the local
     * flag nor ClockInfo.
     */
    public void syncAutoUpdate(boolean on) {
        ClockSdk.setAutoUpdate(on, new ValueCallback() {
            @Override
            public void onResult(int value) {
            }
        });
    }


    /**
     * Sets the cached ClockInfo flag first, then sets the device time. When isAuto is true it uses
     * the phone clock; otherwise it uses newSystemTime parsed with format. autoUpdateTime keeps
     * its previous value.
     */
    public void applyAutoUpdateTime(boolean isAuto, String newSystemTime, String format) {
        ClockInfo clockInfo = getClockInfo();
        if (clockInfo != null) {
            clockInfo.setAutoUpdateTime(isAuto);
        }
        if (isAuto) {
            syncSystemTime();
        } else {
            syncTimeWithFormat(newSystemTime, format);
        }
    }

    public void setTomatoSoundOn(boolean on) {
        ClockSdk.setTomatoSound(on, new SoundCallback() {
            @Override
            public void onResult(int actionId) {

            }
        });
    }


    public void setClockCallback(boolean enabled, ClockCallback callback) {
        ClockSdk.setClockCallback(enabled, callback);
    }


}
