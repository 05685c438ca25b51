/*
 * Hides okhttp behind app types: HttpClientBuilder, or its alias Builder, configures an
 * OkHttpClient.Builder, build wraps the resulting client, newCall turns an HttpRequest into a
 * Call, and execute runs it and wraps the answer as an HttpResponse.
 */
package app.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/** An HTTP client (okhttp3 {@link OkHttpClient}): {@code newCall(request).execute()}. */
public class HttpClient {
    private final OkHttpClient client;

    HttpClient(OkHttpClient client) {
        this.client = client;
    }

    public Call newCall(HttpRequest request) {
        return new Call(client.newCall(request.request));
    }

    public static class Call {
        private final okhttp3.Call call;

        Call(okhttp3.Call call) {
            this.call = call;
        }

        /**
         * Blocks the calling thread until the response headers arrive; network failures and
         * timeouts throw IOException, and okhttp rejects a second execute of the same Call.
         */
        public HttpResponse execute() throws IOException {
            return new HttpResponse(call.execute());
        }
    }

    public static class HttpClientBuilder {
        /**
         * Each setter changes this one builder and returns this, so calls chain before build.
         */
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public HttpClientBuilder connectTimeout(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public HttpClientBuilder readTimeout(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public HttpClientBuilder writeTimeout(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        public HttpClientBuilder retryOnConnectionFailure(boolean retry) {
            builder.retryOnConnectionFailure(retry);
            return this;
        }

        public HttpClientBuilder followRedirects(boolean follow) {
            builder.followRedirects(follow);
            return this;
        }

        public HttpClientBuilder addInterceptor(Interceptor interceptor) {
            builder.addInterceptor(interceptor);
            return this;
        }

        public HttpClientBuilder sslSocketFactory(SSLSocketFactory factory, X509TrustManager trustManager) {
            builder.sslSocketFactory(factory, trustManager);
            return this;
        }

        public HttpClient build() {
            // Settings never set keep okhttp's defaults: 10-second timeouts, redirects followed,
            // retry on connection failure.
            return new HttpClient(builder.build());
        }
    }

    /**
     * Adds nothing, so new HttpClient.Builder() works exactly like HttpClientBuilder.
     */
    public static class Builder extends HttpClientBuilder {
    }
}
