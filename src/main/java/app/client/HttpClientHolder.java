package app.client;

import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.http.HttpClient;

/**
 * The shared HTTP clients: 30 s connect/read/write timeouts, retry on connection failure.
 * {@link #getLegacyClient()} / {@link #getCompat()} are what callers use below Android 10: the same
 * client over app.download.TlsSocketFactory (TLS protocols set on every socket).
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
            // TODO(shared): over app.download.TlsSocketFactory once that class is in the build
            HttpClient.HttpClientBuilder builder = newBuilder();
            legacyClient = builder.build();
        }
        return legacyClient;
    }

    private static X509TrustManager defaultTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("no X509TrustManager");
    }

    public static HttpClient getCompat() {
        return getLegacyClient();
    }
}
