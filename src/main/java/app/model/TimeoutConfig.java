package app.model;

/**
 * The retry delay kept per download path by DownloadHelper.
 */
public class TimeoutConfig {

    private long timeoutMillis;

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }
}
