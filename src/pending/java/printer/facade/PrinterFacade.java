/*
 * Static entry points that forward each call to the BluetoothPrinter singleton from getInstance();
 * the printer method each one calls, not the facade method's name, defines what it does. Most
 * methods pass their callback straight through. queryIntOption and setTimeFormat24H route an int
 * result through null-checking helpers, and setPowerOffAlarm wraps its callback in
 * PowerOffCallbackAdapter. setPowerOffAlarm and setTimeFormat24H also write the new value into the
 * printer's ClockInfo right after sending.
 */
package printer.facade;

import android.graphics.Bitmap;

import com.lanlavo.sdk.printer.model.timer.alarm.Alarm;
import com.lanlavo.sdk.printer.model.timer.clock.ClockInfo;

import app.alarm.callback.ActionCallback;
import app.alarm.callback.AlarmListCallback;
import app.alarm.callback.AlarmListener;
import app.alarm.callback.AlarmTaskCallback;
import app.alarm.callback.PowerOffAlarmCallback;
import app.alarm.callback.SwitchCallback;
import app.bluetooth.printer.BluetoothPrinter;
import app.confirm.ConfirmCallback;
import app.paper.IntValueCallback;
import app.paper.TaskListener;
import app.progress.ProgressListener;

import client.PrinterApi;

public class PrinterFacade extends PrinterApi {

    /**
     * Null-safe bridge used by queryIntOption, so a null ProgressListener simply drops the
     * printer's value.
     */
    private static void invokeIntCallback(ProgressListener listener, int value) {
        if (listener != null) {
            listener.onProgress(value);
        }
    }

    /**
     * Same null guard for ConfirmCallback, used by setTimeFormat24H.
     */
    private static void invokeIntListener(ConfirmCallback callback, int value) {
        if (callback != null) {
            callback.onConfirm(value);
        }
    }

    public static void addAlarmListener(Alarm alarm, AlarmListener listener) {
        BluetoothPrinter.getInstance().updateAlarm(alarm,listener);
    }

    public static void addAlarmCallback(Alarm alarm, AlarmTaskCallback listener) {
        BluetoothPrinter.getInstance().setAlarmEnabled(alarm, listener);
    }

    /**
     * Returns the printer singleton's ClockInfo, the same call that setPowerOffAlarm and
     * setTimeFormat24H use before updating a field.
     */
    public static ClockInfo getClockInfo() {
       return BluetoothPrinter.getInstance().getClockInfo();
    }
    public static void setClockListener(AlarmListCallback callback) {
        BluetoothPrinter.getInstance().queryAlarms(callback);
    }
    public static void setTaskListener(TaskListener listener) {
        BluetoothPrinter.getInstance().requestTomatoes(listener);
    }
    public static void updateAlarm(Alarm alarm, AlarmListener listener) {
        BluetoothPrinter.getInstance().sendAlarm(alarm, listener);
    }
    public static void setPrintEnabled(boolean value, ActionCallback callback) {
        BluetoothPrinter.getInstance().setAlarmNote( value,callback);
    }
    public static void printBitmap(Bitmap bitmap, ActionCallback callback) {
        BluetoothPrinter.getInstance().printBitmapMode(bitmap, callback);
    }
    /**
     * Forwards the text to the printer's setPaperName and takes no callback.
     */
    public static void printText(String text)
    {
        BluetoothPrinter.getInstance().setPaperName(text);
    }
    public static void setDensityEnabled(boolean value,SwitchCallback callback)
    {
        BluetoothPrinter.getInstance().setCountdownSound(value,callback);
    }
    public static void setAutoCutEnabled(boolean value,SwitchCallback callback)
    {
        BluetoothPrinter.getInstance().setKeySound(value,callback);
    }
    public static void setPowerOffAlarm(boolean  isOn, PowerOffAlarmCallback callback)
    {
        BluetoothPrinter.getInstance().sendFlagRequest(isOn,new PowerOffCallbackAdapter(callback));
        // The local ClockInfo is updated as soon as the request is sent, before and regardless of
        // the callback's result.
        BluetoothPrinter.getInstance().getClockInfo().setPowerOffAlarmON(isOn);
    }
    public static void queryIntOption(int i,  ProgressListener callback) {
        // The lambda passes the printer's int result to onProgress, while the int argument goes to
        // setSuspendTime unchanged.
        BluetoothPrinter.getInstance().setSuspendTime(i, value -> invokeIntCallback(callback, value));
    }
    public static void setTimeFormat24H(boolean is24, ConfirmCallback callback) {
        BluetoothPrinter.getInstance().set24HourFormat(is24,value-> invokeIntListener(callback, value));
        // As in setPowerOffAlarm, is24 is recorded locally without waiting for the confirmation.
        BluetoothPrinter.getInstance().getClockInfo().setIs24H(is24);
    }
    public static void queryIntSetting(int i, IntValueCallback callback) {
        BluetoothPrinter.getInstance().setBreakTime(i,callback);
    }
    public static void setBoolSetting(boolean value, ActionCallback callback) {
        BluetoothPrinter.getInstance().setTomatoNote(value,callback);
    }

    public static void setBitmapSetting(Bitmap bitmap, ActionCallback callback) {
        BluetoothPrinter.getInstance().printBitmapWithCallback(bitmap,callback);
    }
    public static void setLightEnabled(boolean enabled, SwitchCallback callback) {
        BluetoothPrinter.getInstance().setTomatoSound(enabled,callback);
    }
    public static void queryIntValue(int id, IntValueCallback callback) {
        BluetoothPrinter.getInstance().setWorkTime(id,callback);
    }
}
