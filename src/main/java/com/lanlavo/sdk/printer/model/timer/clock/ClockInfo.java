/*
 * Holds the settings of one timer-clock device as a mutable bean: the user and serial code,
 * display and time-update mode, sound and note toggles, the pause and work/break timings, and two
 * bell numbers. Every field except userId has a getter and a setter. userId has neither and is
 * only read by toString. A new instance already carries usable defaults, so callers need to set
 * only what differs.
 */
package com.lanlavo.sdk.printer.model.timer.clock;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class ClockInfo extends BaseEntity {
    private String userId;
    private String snCode;

    /**
     * Both start true, so a new instance reports 24-hour display and automatic time update until a
     * setter changes them.
     */
    private boolean is24H = true;
    private boolean isAutoUpdateTime = true;
    /**
     * Starts at 0. The setter accepts any int without a range check.
     */
    private int customTime = 0;

    /**
     * All four sound toggles start on, while the two note toggles and the power-off alarm below
     * start off.
     */
    private boolean isKeySoundON = true;
    private boolean isTomatoSoundON = true;
    private boolean isCountdownSoundON = true;
    private boolean isAlarmSoundON = true;

    private boolean isTomatoNoteON = false;
    private boolean isAlarmNoteON = false;

    private boolean isPowerOffAlarmON = false;

    /**
     * Measured in seconds, unlike workMinute and breakMinute, which are in minutes. The default of
     * 60 s is one minute.
     */
    private int suspendSecond = 60;                  //  暂停保留时间

    /**
     * With the defaults, workMinute 25 plus breakMinute 5 add up to 30 minutes. Neither setter
     * rejects zero or negative values.
     */
    private int workMinute = 25;                    //  番茄工作时间
    private int breakMinute = 5;                    //  短休息时间

    /**
     * Both default to 0. Their accessors are marked deprecated, but toString still prints both
     * fields.
     */
    private int tomatoBell = 0;
    private int countdownBell = 0;

    public int getBreakMinute() {
        return breakMinute;
    }

    public void setBreakMinute(int breakMinute) {
        this.breakMinute = breakMinute;
    }

    @Deprecated
    public int getCountdownBell() {
        return countdownBell;
    }

    @Deprecated
    public void setCountdownBell(int countdownBell) {
        this.countdownBell = countdownBell;
    }

    public int getCustomTime() {
        return customTime;
    }

    public void setCustomTime(int customTime) {
        this.customTime = customTime;
    }

    public String getSnCode() {
        return snCode;
    }

    public void setSnCode(String snCode) {
        this.snCode = snCode;
    }

    public int getSuspendSecond() {
        return suspendSecond;
    }

    public void setSuspendSecond(int suspendSecond) {
        this.suspendSecond = suspendSecond;
    }

    @Deprecated
    public int getTomatoBell() {
        return tomatoBell;
    }

    @Deprecated
    public void setTomatoBell(int tomatoBell) {
        this.tomatoBell = tomatoBell;
    }

    public int getWorkMinute() {
        return workMinute;
    }

    public void setWorkMinute(int workMinute) {
        this.workMinute = workMinute;
    }

    /**
     * The getter keeps the field's full name, is24H(), and the setter is setIs24H. The other
     * boolean setters drop the "is" prefix, for example setAlarmNoteON. Renaming any of them
     * changes the bean property name.
     */
    public boolean is24H() {
        return is24H;
    }

    public void setIs24H(boolean is24H) {
        this.is24H = is24H;
    }

    public boolean isAlarmNoteON() {
        return isAlarmNoteON;
    }

    public void setAlarmNoteON(boolean alarmNoteON) {
        isAlarmNoteON = alarmNoteON;
    }

    public boolean isAlarmSoundON() {
        return isAlarmSoundON;
    }

    public void setAlarmSoundON(boolean alarmSoundON) {
        isAlarmSoundON = alarmSoundON;
    }

    public boolean isAutoUpdateTime() {
        return isAutoUpdateTime;
    }

    public void setAutoUpdateTime(boolean autoUpdateTime) {
        isAutoUpdateTime = autoUpdateTime;
    }

    public boolean isCountdownSoundON() {
        return isCountdownSoundON;
    }

    public void setCountdownSoundON(boolean countdownSoundON) {
        isCountdownSoundON = countdownSoundON;
    }

    public boolean isKeySoundON() {
        return isKeySoundON;
    }

    public void setKeySoundON(boolean keySoundON) {
        isKeySoundON = keySoundON;
    }

    public boolean isPowerOffAlarmON() {
        return isPowerOffAlarmON;
    }

    public void setPowerOffAlarmON(boolean powerOffAlarmON) {
        isPowerOffAlarmON = powerOffAlarmON;
    }

    public boolean isTomatoNoteON() {
        return isTomatoNoteON;
    }

    public void setTomatoNoteON(boolean tomatoNoteON) {
        isTomatoNoteON = tomatoNoteON;
    }

    public boolean isTomatoSoundON() {
        return isTomatoSoundON;
    }

    public void setTomatoSoundON(boolean tomatoSoundON) {
        isTomatoSoundON = tomatoSoundON;
    }

    @Override
    public String toString() {
        // Prints one field per line, each line after the first starting with a newline. userId and
        // snCode are wrapped in single quotes, so a null value prints as userId: 'null'.
        return "userId: '" + userId + '\'' + ", " +
                "\nsnCode: '" + snCode + '\'' + ", " +
                "\nis24Hour: " + is24H + ", " +
                "\nisKeySoundON: " + isKeySoundON + ", " +
                "\nisTomatoSoundON: " + isTomatoSoundON + ", " +
                "\nisAlarmSoundON: " + isAlarmSoundON + ", " +
                "\nisCountdownSoundON: " + isCountdownSoundON + ", " +
                "\nisTomatoNoteON: " + isTomatoNoteON + ", " +
                "\nisAlarmNoteON: " + isAlarmNoteON + ", " +
                "\nisPowerOffAlarmON=" + isPowerOffAlarmON + ", " +
                "\nsuspendSecond: " + suspendSecond + ", " +
                "\nworkMinute: " + workMinute + ", " +
                "\nbreakMinute: " + breakMinute + ", " +
                "\ntomatoBell: " + tomatoBell + ", " +
                "\ncountdownBell: " + countdownBell +
                '}';
    }
}
