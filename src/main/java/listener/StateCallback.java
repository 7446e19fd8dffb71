package listener;

/**
 * Passed with a state change the caller does not wait for (the tomato note switch).
 */
public interface StateCallback {
}
