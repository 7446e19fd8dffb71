/*
 * View contract for an alarm list screen: it shows alarms, toggles one alarm by its position and
 * removes one, on top of the loading states.
 */
package app.alarm;

import com.lanlavo.sdk.printer.model.timer.alarm.Alarm;

import app.view.LoadingView;

import java.util.List;

public interface AlarmView extends LoadingView {
    void showAlarms(List<Alarm> alarms);

    void setAlarmEnabled(boolean enabled, int position);

    void removeAlarm(Alarm alarm);
}
