package app.page;

/**
 * A request to load a record's page again to find a fresh link: the page url, the quality type
 * and the record id.
 */
public class PageRequest {

    private final String url;
    private final int type;
    private final long id;

    public PageRequest(String url, int type, long id) {
        this.url = url;
        this.type = type;
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }
}
