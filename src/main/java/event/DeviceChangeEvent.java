package event;

/**
 * Posted on the event bus when the current printer changes (another device chosen, connected or
 * removed), so screens reload what depends on it.
 */
public class DeviceChangeEvent {
}
