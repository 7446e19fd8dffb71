/*
 * A holder adds each request's record when it starts and removes it when it ends, and isAvailable
 * says whether results may still be delivered.
 */
package record;

/**
 * Keeps the requests a screen's presenter has running, so they can be dropped with the screen.
 * TrackedRequest delivers its results only while isAvailable() holds.
 */
public interface LoginModel {

    boolean isAvailable();

    void addRequestRecord(RequestRecord record);

    void removeRequestRecord(RequestRecord record);
}
