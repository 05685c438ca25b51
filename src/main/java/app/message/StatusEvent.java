package app.message;

/**
 * Status of a page's media lookup: 0 removed, 1 requested, 2 not requested.
 */
public class StatusEvent {

    public String key;
    public int status;

    public StatusEvent(String key, int status) {
        this.key = key;
        this.status = status;
    }
}
