/*
 * Listener that receives the full alarm list, as Alarm objects from the printer SDK, after each
 * sync.
 */
package app.clock.alarm;

import java.util.List;

import com.lanlavo.sdk.printer.model.timer.alarm.Alarm;

/**
 * Receives the alarm list each time it is synced from the clock device.
 */
public interface AlarmListCallback {
    void onAlarmsLoaded(List<Alarm> alarms);
}
