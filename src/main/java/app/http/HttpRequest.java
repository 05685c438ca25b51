/*
 * Wraps an okhttp Request: HttpRequestBuilder, or its alias Builder, feeds a Request.Builder, and
 * build freezes it into an HttpRequest whose package-private request field HttpClient reads to
 * make a call.
 */
package app.http;

import okhttp3.Request;

/** An HTTP request (okhttp3 {@link Request}), built with {@link HttpRequestBuilder} or {@link Builder}. */
public class HttpRequest {
    final Request request;

    HttpRequest(Request request) {
        this.request = request;
    }

    public String url() {
        return request.url().toString();
    }

    public String getUrl() {
        return url();
    }

    public static class HttpRequestBuilder {
        private final Request.Builder builder = new Request.Builder();

        public HttpRequestBuilder url(String url) {
            // okhttp throws IllegalArgumentException for a url it cannot parse or that is not http
            // or https.
            builder.url(url);
            return this;
        }

        /** Sets the header, replacing any value it had. */
        public HttpRequestBuilder header(String name, String value) {
            builder.header(name, value);
            return this;
        }

        public HttpRequestBuilder addHeader(String name, String value) {
            // Unlike header, keeps earlier values, so the name can repeat.
            builder.addHeader(name, value);
            return this;
        }

        /** Opens the header list: the {@link #param(String, String)} calls that follow set headers. */
        public HttpRequestBuilder headers() {
            return this;
        }

        public HttpRequestBuilder param(String name, String value) {
            return header(name, value);
        }

        public HttpRequestBuilder headers(HttpHeaders headers) {
            // Each pair goes through header, so a repeated name keeps its last value: a set
            // holding Accept a then Accept b sends only Accept b.
            for (int i = 0; i < headers.headers.size(); i++) {
                builder.header(headers.headers.name(i), headers.headers.value(i));
            }
            return this;
        }

        public HttpRequestBuilder get() {
            builder.get();
            return this;
        }

        public HttpRequestBuilder useGet() {
            return get();
        }

        public HttpRequestBuilder head() {
            builder.head();
            return this;
        }

        /**
         * Without get or head the method is GET; okhttp throws IllegalStateException if url was
         * never set.
         */
        public HttpRequest build() {
            return new HttpRequest(builder.build());
        }
    }

    public static class Builder extends HttpRequestBuilder {
    }
}
