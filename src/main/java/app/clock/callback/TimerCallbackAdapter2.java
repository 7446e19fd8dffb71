package app.clock.callback;

/**
 * Result of removing an alarm from the clock device.
 */
public abstract class TimerCallbackAdapter2 extends TimerCallback {
}
