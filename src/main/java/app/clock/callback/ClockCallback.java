package app.clock.callback;

/**
 * Result of switching the clock device between 12- and 24-hour display.
 */
public abstract class ClockCallback extends TimerCallback {
}
