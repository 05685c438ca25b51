package app.client;

import java.util.concurrent.TimeUnit;

import app.http.HttpClient;

/**
 * The shared HTTP clients: 30 s connect/read/write timeouts, retry on connection failure.
 * {@link #getLegacyClient()} / {@link #getCompat()} are what callers use below Android 10.
 */
public class HttpClientHolder {
    private static HttpClient client;
    private static HttpClient legacyClient;

    private static HttpClient.HttpClientBuilder newBuilder() {
        return new HttpClient.HttpClientBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);
    }

    public static synchronized HttpClient getClient() {
        if (client == null) {
            client = newBuilder().build();
        }
        return client;
    }

    public static HttpClient get() {
        return getClient();
    }

    public static HttpClient getInstance() {
        return getClient();
    }

    public static synchronized HttpClient getLegacyClient() {
        if (legacyClient == null) {
            legacyClient = newBuilder().build();
        }
        return legacyClient;
    }

    public static HttpClient getCompat() {
        return getLegacyClient();
    }
}
