/*
 * Adds three list callbacks to the progress ones inherited from LoadingView; a row is named only
 * by its position, together with the switch state to show.
 */
package app.timer.view;

import com.lanlavo.sdk.printer.model.timer.alarm.Alarm;

import java.util.List;

import app.view.LoadingView;

/**
 * The timer's alarm list (AlarmPresenter): shows the device's alarms, puts a row's switch back
 * when an update fails, and gets back an alarm the device refused to add.
 */
public interface AlarmView extends LoadingView {
    void showAlarms(List<Alarm> alarms);

    void setAlarmEnabled(boolean enabled, int position);

    void onAlarmAddFailed(Alarm alarm);
}
