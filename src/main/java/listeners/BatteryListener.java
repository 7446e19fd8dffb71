/*
 * A single-method interface carrying the level as an int.
 */
package listeners;

/**
 * Receives the printer's battery level.
 */
public interface BatteryListener {
    void onBattery(int level);
}
