/*
 * Stores the choices behind a timer label's date and time: one index each for year, month, day,
 * hour, minute and second, two format indexes, and date and time text parts. The constructor sets
 * only the six component indexes; the format indexes and text parts keep their defaults until
 * filled through setters.
 */
package cn.lanlavo.international.modules.labeleditor.helper.edithistory.m;

import java.io.Serializable;

public class TimerSettingViewModel  implements Serializable {
    /**
     * Null until setDatePart is called; the constructor sets neither this nor timePart.
     */
    private String datePart;
    private String timePart;
    /**
     * Both format indexes are 0 after construction, so an object never passed to their setters
     * reports index 0 for each.
     */
    private int dateFormatIndex;
    private int timeFormatIndex;
    private int yearIndex;
    private int monthIndex;
    private int dayIndex;
    private int hourIndex;
    private int minuteIndex;
    private int secondIndex;

    /**
     * Parameters run from year down to second in that order; swapping two ints here compiles and
     * stores the value under the wrong component.
     */
    public TimerSettingViewModel(int yearIndex, int monthIndex, int dayIndex, int hourIndex, int minuteIndex, int secondIndex) {
        this.yearIndex = yearIndex;
        this.monthIndex = monthIndex;
        this.dayIndex = dayIndex;
        this.hourIndex = hourIndex;
        this.minuteIndex = minuteIndex;
        this.secondIndex = secondIndex;
    }

    public int getDateFormatIndex() {
        return dateFormatIndex;
    }

    public String getDatePart() {
        return datePart;
    }

    public int getDayIndex() {
        return dayIndex;
    }

    public int getHourIndex() {
        return hourIndex;
    }

    public int getMinuteIndex() {
        return minuteIndex;
    }

    public int getMonthIndex() {
        return monthIndex;
    }

    public int getSecondIndex() {
        return secondIndex;
    }

    public int getTimeFormatIndex() {
        return timeFormatIndex;
    }

    public String getTimePart() {
        return timePart;
    }

    public int getYearIndex() {
        return yearIndex;
    }

    public void setDateFormatIndex(int dateFormatIndex) {
        this.dateFormatIndex = dateFormatIndex;
    }

    public void setDatePart(String datePart) {
        this.datePart = datePart;
    }

    public void setDayIndex(int dayIndex) {
        this.dayIndex = dayIndex;
    }

    public void setHourIndex(int hourIndex) {
        this.hourIndex = hourIndex;
    }

    public void setMinuteIndex(int minuteIndex) {
        this.minuteIndex = minuteIndex;
    }

    public void setMonthIndex(int monthIndex) {
        this.monthIndex = monthIndex;
    }

    public void setSecondIndex(int secondIndex) {
        this.secondIndex = secondIndex;
    }

    public void setTimeFormatIndex(int timeFormatIndex) {
        this.timeFormatIndex = timeFormatIndex;
    }

    public void setTimePart(String timePart) {
        this.timePart = timePart;
    }

    public void setYearIndex(int yearIndex) {
        this.yearIndex = yearIndex;
    }
}
