package app.http;

import okhttp3.Headers;

/** A set of request headers (okhttp3 {@link Headers}) handed to {@link HttpRequest.HttpRequestBuilder#headers(HttpHeaders)}. */
public class HttpHeaders {
    final Headers headers;

    HttpHeaders(Headers headers) {
        this.headers = headers;
    }

    public static class Builder {
        private final Headers.Builder builder = new Headers.Builder();

        public Builder add(String name, String value) {
            builder.add(name, value);
            return this;
        }

        public HttpHeaders build() {
            return new HttpHeaders(builder.build());
        }
    }
}
