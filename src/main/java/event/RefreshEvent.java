package event;

/**
 * Posted when a setting changes that the open screens show (for example the language).
 */
public class RefreshEvent {
}
