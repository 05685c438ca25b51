package app.event;

/**
 * Posted on the EventBus when the device's connectivity changes.
 */
public class NetworkChangedEvent {
}
