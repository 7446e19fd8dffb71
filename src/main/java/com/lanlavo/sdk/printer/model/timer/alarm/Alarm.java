/*
 * Mutable record for one alarm: its id, enabled flag, time string, name, tone, ring and delay
 * flags, and a seven-entry per-day repeat mask. Callers never set the frequency directly;
 * setDaysInterval derives it from the mask. getAlarmTime_intList splits the time string into
 * numbers on demand.
 */
package com.lanlavo.sdk.printer.model.timer.alarm;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Alarm extends BaseEntity implements Cloneable {

    // 不发音
    public final static int RING_OFF = 1;
    // 声音响
    public final static int RING_ON = 0;
    public final static int DELAY_ALARM_OFF = 0;
    public final static int DELAY_ALARM_ON = 1;
    public final static int TIME_12H = 1;
    public final static int TIME_24H = 0;

    private int alarmId;
    private boolean isEnable = true;
    /**
     * Matches the all-zero starting mask, so a new alarm counts as single-shot until
     * setDaysInterval is called.
     */
    private int alarmFrequency = FREQUENCY_ONCE;
    /**
     * Starts as a copy of INTERVAL_ONCE, so writing into it leaves the constant and other alarms
     * unchanged.
     */
    private int[] daysInterval = INTERVAL_ONCE.clone();
    private int order;
    // 闹钟声音
    private int alarmTone = BELL_1;
    private boolean isRingON = true;
    private boolean delayAlarm = false;
    private String alarmTime;
    private String alarmName;

    public final static int FREQUENCY_ONCE = 1;//单次闹钟
    public final static int FREQUENCY_REPEAT = 0;//重复闹钟
    /**
     * Codes share values: ALARM_ON and ALARM_SET are both 1, and ALARM_OFF, ALARM_ADD and
     * ALARM_DEL are all 0, so the value alone cannot tell them apart.
     */
    public final static int ALARM_OFF = 0;//关闭或取消闹钟(闹钟功能 / 定闹钟)
    public final static int ALARM_ON = 1;//打开闹钟
    public final static int ALARM_SET = 1;//设置闹钟
    public final static int ALARM_ADD = 0;//新建闹钟(闹钟功能 / 定闹钟)
    public final static int ALARM_DEL = 0;//删除闹钟(定闹钟)
    public final static int BELL_1 = 0;//闹钟铃声
    public final static int BELL_2 = 1;
    public final static int BELL_3 = 2;
    public final static int BELL_4 = 3;
    public final static int BELL_5 = 4;
    public final static int BELL_6 = 5;
    public final static int[] INTERVAL_ONCE = new int[]{0, 0, 0, 0, 0, 0, 0}; //单次
    public final static int[] INTERVAL_WEEK = new int[]{1, 1, 1, 1, 1, 1, 1};//每天
    public final static int[] INTERVAL_WORKDAY = new int[]{1, 1, 1, 1, 1, 0, 0};//工作日

    /**
     * Always returns an empty array and reads no field.
     */
    public String[] getAlarm() {
        return new String[0];
    }


    /**
     * Accepts a colon- or underscore-separated time: "07:30" and "07_30" both give [7, 30]. A
     * string with both separators or with neither gives an empty list. A non-numeric part makes
     * Integer.parseInt throw NumberFormatException, and a null alarmTime throws
     * NullPointerException.
     */
    public List<Integer> getAlarmTime_intList() {
        List<Integer> list = new ArrayList<>();
        if (alarmTime.contains(":") && !alarmTime.contains("_")) {
            String[] times = alarmTime.split(":");
            for (String part : times) {
                list.add(Integer.parseInt(part));
            }
        }
        if (alarmTime.contains("_") && !alarmTime.contains(":")) {
            String[] times = alarmTime.split("_");
            for (String part : times) {
                list.add(Integer.parseInt(part));
            }
        }
        return list;
    }

    @Override
    public Object clone() {//浅复制
        Alarm copy = null;
        try {
            copy = (Alarm) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }


    public int getAlarmFrequency() {
        return alarmFrequency;
    }

    /**
     * Private, so the frequency changes only through setDaysInterval, which keeps it in line with
     * the mask.
     */
    private void setAlarmFrequency(int alarmFrequency) {
        this.alarmFrequency = alarmFrequency;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    /**
     * Returns the stored array itself; a caller writing into it changes this mask without updating
     * alarmFrequency.
     */
    public int[] getDaysInterval() {
        return daysInterval;
    }

    /**
     * The frequency is decided by content: an all-zero mask gives FREQUENCY_ONCE, and
     * INTERVAL_WORKDAY gives FREQUENCY_REPEAT. A null array is unequal to INTERVAL_ONCE, so it
     * marks the alarm as repeating. The array is stored by reference.
     */
    public void setDaysInterval(int[] daysInterval) {
        this.setAlarmFrequency(Arrays.equals(daysInterval, INTERVAL_ONCE) ? FREQUENCY_ONCE : FREQUENCY_REPEAT);
        this.daysInterval = daysInterval;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Writes the same value into both order and alarmId, overwriting any id set before.
     */
    @Deprecated
    public void setOrder(int order) {
        this.order = order;
        setAlarmId(order);
    }

    @Override
    public String toString() {
        return "\nAlarm{" +
                "alarmId=" + alarmId +
                ", alarmTime='" + alarmTime + '\'' +
                ", isEnable=" + isEnable +
                ", alarmFrequency=" + alarmFrequency +
                ", daysInterval=" + Arrays.toString(daysInterval) +
                ", order=" + order +
                ", alarmTone=" + alarmTone +
                ", isRingON=" + isRingON +
                ", delayAlarm=" + delayAlarm +
                ", alarmName='" + alarmName + '\'' +
                '}';
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public int getAlarmTone() {
        return alarmTone;
    }

    private void setAlarmTone(int alarmTone) {
        this.alarmTone = alarmTone;
    }

    public boolean isRingON() {
        return isRingON;
    }

    public void setIsRingON(boolean ringON) {
        isRingON = ringON;
    }

    public boolean isDelayAlarm() {
        return delayAlarm;
    }

    public void setDelayAlarm(boolean delayAlarm) {
        this.delayAlarm = delayAlarm;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }
}
