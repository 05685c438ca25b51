/*
 * Mutable settings holder that can only be built through create(). It carries two labels and a
 * request timeout in seconds.
 */
package ads.core;

public class RequestConfig extends BaseConfig {

    private String secondLabel;
    private String firstLabel;
    /**
     * Defaults to 60 seconds; setTimeoutSeconds stores any value as given, including zero or
     * negative numbers.
     */
    private int timeoutSeconds = 60;

    private RequestConfig() {
        // Constructor is hidden
    }

    public static RequestConfig create() {
        return new RequestConfig();
    }

    public String getSecondLabel() {
        return secondLabel;
    }

    public String getFirstLabel() {
        return firstLabel;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public void setSecondLabel(String secondLabel) {
        this.secondLabel = secondLabel;
    }

    public void setFirstLabel(String firstLabel) {
        this.firstLabel = firstLabel;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

}
