package app.event;

/**
 * Asks the browser to open a URL (posted on the EventBus by screens that list sites).
 */
public class OpenUrlEvent {

    public final String url;

    public OpenUrlEvent(String url) {
        this.url = url;
    }
}
