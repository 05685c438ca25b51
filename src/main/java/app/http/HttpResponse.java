package app.http;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The response to an {@link HttpRequest} (okhttp3 {@link Response}). The body is read whole on
 * first use and kept, so it can be read more than once; reading it closes the connection.
 */
public class HttpResponse {
    private final Response response;
    private final HttpRequest request;
    private Body body;

    HttpResponse(Response response) {
        this.response = response;
        this.request = new HttpRequest(response.request());
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public int code() {
        return response.code();
    }

    public int getCode() {
        return code();
    }

    public int getStatusCode() {
        return code();
    }

    public String message() {
        return response.message();
    }

    /** The request as finally sent (after redirects). */
    public HttpRequest request() {
        return request;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public String header(String name) {
        return response.header(name);
    }

    public String header(String name, String defaultValue) {
        return response.header(name, defaultValue);
    }

    public String getHeader(String name) {
        return header(name);
    }

    public String getHeader(String name, String defaultValue) {
        return header(name, defaultValue);
    }

    public synchronized Body body() throws IOException {
        if (body == null) {
            ResponseBody raw = response.body();
            byte[] bytes = new byte[0];
            Charset charset = Charset.forName("UTF-8");
            if (raw != null) {
                try {
                    bytes = raw.bytes();
                    if (raw.contentType() != null && raw.contentType().charset() != null) {
                        charset = raw.contentType().charset();
                    }
                } finally {
                    raw.close();
                }
            }
            body = new Body(bytes, charset);
        }
        return body;
    }

    public Body rawBody() throws IOException {
        return body();
    }

    public Body responseBody() throws IOException {
        return body();
    }

    /** The body as text in the given charset (the response's own, or UTF-8, when blank or unknown). */
    public String body(String charset) throws IOException {
        Body b = body();
        try {
            if (charset != null && !charset.isEmpty()) {
                return new String(b.bytes, charset);
            }
        } catch (IOException | RuntimeException ignored) {
            // unknown charset name: fall back to the response's own
        }
        return b.string();
    }

    public void close() {
        response.close();
    }

    /** A response body read whole. {@code string()}, {@code source()} and {@code buffer()} all give its text. */
    public static class Body {
        private final byte[] bytes;
        private final Charset charset;

        Body(byte[] bytes, Charset charset) {
            this.bytes = bytes;
            this.charset = charset;
        }

        public String string() {
            return new String(bytes, charset);
        }

        public String source() {
            return string();
        }

        public String buffer() {
            return string();
        }

        public byte[] bytes() {
            return bytes;
        }
    }
}
