/*
 * Implementations get the reported mileage through onMileage, or the end without one through
 * onFailure.
 */
package account;

/**
 * Result of the paper mileage countdown on the printer: the mileage it reports, or the end of the
 * countdown without one.
 */
public interface TimerCallback {
    void onMileage(long mileage);

    void onFailure();
}
