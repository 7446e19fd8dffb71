/*
 * Sync request that adds hour, minute, snooze, ring duration and an enabled flag, each with a
 * plain setter and getter; no value is range-checked.
 */
package alarm.model;

public class WordStudyRequest extends SyncRequest {
    private int hour;
    private int minute;
    private int snooze;
    private int ringDuration;
    /**
     * Holds 1 for enabled and 0 for disabled; isEnabled treats any value other than 1 as false.
     */
    private int enabledFlag;

    public void setEnabled(boolean b) {
        this.enabledFlag = b ? 1: 0;
    }

    public void setRingDuration(int ringDuration) {
        this.ringDuration = ringDuration;
    }

    public int getRingDuration() {
        return ringDuration;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getHour() {
        return hour;
    }

    public void setSnooze(int snooze) {
        this.snooze = snooze;
    }

    public int getSnooze() {
        return snooze;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getMinute() {
        return minute;
    }

    public boolean isEnabled() {
        return enabledFlag == 1;
    }
}
