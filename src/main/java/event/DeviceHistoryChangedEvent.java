package event;

/**
 * Posted when the stored history of connected devices has changed.
 */
public class DeviceHistoryChangedEvent {
}
