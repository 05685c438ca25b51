/*
 * Hands out two lazily built HTTP clients for the whole process, both made from the same
 * newBuilder setup: a plain one, and a legacy one whose sockets come from TlsSocketFactory over
 * the platform's default X509 trust manager. Both getters are synchronized, so concurrent first
 * calls build each client only once. get, getInstance and getCompat are plain aliases for these
 * two getters.
 */
package app.client;

import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.download.TlsSocketFactory;
import app.http.HttpClient;

/**
 * The shared HTTP clients: 30 s connect/read/write timeouts, retry on connection failure.
 * {@link #getLegacyClient()} / {@link #getCompat()} are what callers use below Android 10: the same
 * client over {@link TlsSocketFactory} (TLS protocols set on every socket).
 */
public class HttpClientHolder {
    private static HttpClient client;
    private static HttpClient legacyClient;

    /**
     * Returns a new builder on each call, so the two clients share settings but not a builder
     * instance.
     */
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
            HttpClient.HttpClientBuilder builder = newBuilder();
            try {
                X509TrustManager trustManager = defaultTrustManager();
                // The same trust manager is passed twice, to the socket factory and to the client
                // builder, so both use one instance.
                builder.sslSocketFactory(new TlsSocketFactory(trustManager), trustManager);
            } catch (Exception e) {
                // If the trust manager or socket factory cannot be made, the exception is only
                // printed and the legacy client is still built, configured just like getClient's.
                e.printStackTrace();
            }
            legacyClient = builder.build();
        }
        return legacyClient;
    }

    private static X509TrustManager defaultTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Passing a null KeyStore makes the factory load the system's default certificate store.
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        // Thrown only when the factory offers no X509 trust manager; getLegacyClient catches it.
        throw new IllegalStateException("no X509TrustManager");
    }

    public static HttpClient getCompat() {
        return getLegacyClient();
    }
}
