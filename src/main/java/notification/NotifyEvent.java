package notification;

/**
 * Posted when a download notification is tapped: 0 for a running download, 1 for a finished one.
 */
public class NotifyEvent {

    public int type;

    public NotifyEvent(int type) {
        this.type = type;
    }
}
