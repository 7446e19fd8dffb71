/*
 * Base request carrying a level and a timestamp; subclasses can read and write both fields
 * directly because they are protected.
 */
package alarm.model;

public class SyncRequest {
    protected int level;
    protected long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setLevel(int value) {
        this.level = value;
    }

    public void setTimestamp(long value) {
        this.timestamp = value;
    }

    public int getLevel() {
        return level;
    }
}
