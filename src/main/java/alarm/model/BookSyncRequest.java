/*
 * Sync request that adds a deadline, a count and an active flag, exposed only through getters.
 */
package alarm.model;

public class BookSyncRequest extends SyncRequest {
    private long deadline;
    private int count;
    private boolean active;

    public long getDeadline() {
        return deadline;
    }

    public int getCount() {
        return count;
    }

    public boolean isActive() {
        return active;
    }
}
