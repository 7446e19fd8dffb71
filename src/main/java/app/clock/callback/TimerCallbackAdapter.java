package app.clock.callback;

/**
 * Result of adding or updating an alarm on the clock device.
 */
public abstract class TimerCallbackAdapter extends TimerCallback {
}
