/*
 * Adapts OkHttp to FileDownloader's FileDownloadConnection. For each URL the factory picks one of
 * two shared OkHttpClients by BlockFilter.isNotBlocked. URLs that pass get a lazily built client
 * with 30-second timeouts, connection retry and a TlsSocketFactory over the platform trust
 * manager. The rest get a client from the optional builder, or a default one. Each connection
 * collects headers and the method in a Request.Builder, builds the Request on execute, keeps the
 * Response for header, code and stream queries, and releases both in ending.
 */
package app.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import app.download.DownloadTaskHelper;
import app.download.TlsSocketFactory;
import app.res2.StringDecoder;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpConnection implements FileDownloadConnection {
    private final Request.Builder builder;
    private Request call;
    final OkHttpClient client;
    private Response response;

    /**
     * The two clients are built on first need and then shared by every connection this factory
     * creates.
     */
    public static class HttpConnectionFactory implements FileDownloadHelper.ConnectionCreator {
        // Client that verifies certificates and host names with the platform defaults
        private OkHttpClient cachedClient;
        private OkHttpClient client;
        /**
         * Builder supplied through the second constructor; it is consumed and cleared when the
         * fallback client is first built.
         */
        private OkHttpClient.Builder clientBuilder;

        public HttpConnectionFactory() {
        }

        public HttpConnectionFactory(OkHttpClient.Builder clientBuilder) {
            this.clientBuilder = clientBuilder;
        }

        /**
         * Initialising with a null KeyStore makes the factory use the platform's default trust
         * store. The first X509TrustManager found is returned, and a GeneralSecurityException is
         * thrown when there is none.
         */
        private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
            throw new GeneralSecurityException();
        }

        @Override
        public FileDownloadConnection create(String url) {
            if (BlockFilter.isNotBlocked(DownloadTaskHelper.getAppContext(), url)) {
                if (cachedClient == null) {
                    // Double-checked under the class lock, so concurrent first calls build one
                    // client. If building throws, the error is printed, the field stays null and a
                    // later call tries again.
                    synchronized (HttpConnectionFactory.class) {
                        if (cachedClient == null) {
                            try {
                                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                                clientBuilder.connectTimeout(30 * 1000, TimeUnit.MILLISECONDS);
                                clientBuilder.readTimeout(30 * 1000, TimeUnit.MILLISECONDS);
                                clientBuilder.writeTimeout(30 * 1000, TimeUnit.MILLISECONDS);
                                clientBuilder.retryOnConnectionFailure(true);

                                final X509TrustManager trustManager = defaultTrustManager();
                                clientBuilder.sslSocketFactory(new TlsSocketFactory(trustManager), trustManager);
                                cachedClient = clientBuilder.build();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                if (client == null) {
                    synchronized (HttpConnectionFactory.class) {
                        if (client == null) {
                            client = clientBuilder != null ? clientBuilder.build() : new OkHttpClient();
                            // Cleared after use so the supplied builder is built only once.
                            clientBuilder = null;
                        }
                    }
                }
            }
            // The same filter check is repeated here to choose the client, matching the branch
            // above.
            if (BlockFilter.isNotBlocked(DownloadTaskHelper.getAppContext(), url)) {
                return new HttpConnection(url, cachedClient);
            }
            return new HttpConnection(url, client);
        }
    }

    HttpConnection(Request.Builder request, OkHttpClient client) {
        this.builder = request;
        this.client = client;
    }

    public HttpConnection(String url, OkHttpClient client) {
        this(new Request.Builder().url(url), client);
    }

    @Override
    public void execute() throws IOException {
        // The Request is built once and cached until ending, so headers and the method must be set
        // before the first execute or getRequestHeaderFields call.
        if (this.call == null) {
            this.call = this.builder.build();
        }
        this.response = this.client.newCall(this.call).execute();
    }

    @Override
    public void addHeader(String name, String value) {
        this.builder.addHeader(name, value);
    }

    @Override
    public boolean dispatchAddResumeOffset(String url, long currentTime) {
        return false;
    }

    @Override
    public String getResponseHeaderField(String name) {
        if (this.response == null) {
            return null;
        }
        return this.response.header(name);
    }

    /**
     * Closing a missing response throws, and that is swallowed. Clearing call lets the next
     * execute rebuild the request from the builder.
     */
    @Override
    public void ending() {
        try {
            this.response.close();
        } catch (Exception ignore) {
        }
        this.call = null;
        this.response = null;
    }

    @Override
    public boolean setRequestMethod(String url) throws ProtocolException {
        // only sets the method
        builder.method(url, null);
        return true;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Fails with IOException when execute has not run or the response has no body.
        if (this.response == null) {
            throw new IOException(StringDecoder.decode("", ""));
        }
        ResponseBody body = this.response.body();
        if (body != null) {
            return body.byteStream();
        }
        throw new IOException(StringDecoder.decode("", ""));
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        if (this.response == null) {
            return null;
        }
        return this.response.headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        if (this.call == null) {
            this.call = this.builder.build();
        }
        return this.call.headers().toMultimap();
    }

    @Override
    public int getResponseCode() throws IOException {
        // Before execute there is no response, so this throws IllegalStateException rather than
        // IOException.
        if (this.response != null) {
            return this.response.code();
        }
        throw new IllegalStateException(StringDecoder.decode("", ""));
    }
}
