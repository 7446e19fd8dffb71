/*
 * Records a timer label's state: a date format string, a time format string, a date-time string,
 * and a TimerSettingViewModel holding the indexes behind them. All four are set together by the
 * constructor and each can be replaced; the settings object is kept by reference, so changes made
 * to it elsewhere show here.
 */
package cn.lanlavo.international.modules.labeleditor.helper.edithistory.m;

import java.io.Serializable;

public class TimerLabelModel  implements Serializable {
    private String dateFormat;
    private String timeFormat;
    private String dateTime;
    private TimerSettingViewModel settingViewModel;

    /**
     * Argument order is date format, time format, date-time text, then settings.
     */
    public TimerLabelModel(String dateFormat, String timeFormat, String dateTime, TimerSettingViewModel settingViewModel) {
        this.dateFormat = dateFormat;
        this.timeFormat = timeFormat;
        this.dateTime = dateTime;
        this.settingViewModel = settingViewModel;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public String getDateTime() {
        return dateTime;
    }

    public TimerSettingViewModel getSettingViewModel() {
        return settingViewModel;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setSettingViewModel(TimerSettingViewModel settingViewModel) {
        this.settingViewModel = settingViewModel;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }
}
