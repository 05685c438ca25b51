/*
 * Exercises the app's HTTP client wrapper against a local HttpServer with three paths: /echo
 * returns 206 with a Content-Range header and a body echoing the request's User-Agent and Referer,
 * /moved redirects to /echo, and /missing answers 404. The tests reach the client through
 * getClient, get and getInstance of HttpClientHolder, and check sent headers, repeated body reads,
 * redirect following and the success flag.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.client.HttpClientHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpClientHolderTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            byte[] body = ("ua=" + exchange.getRequestHeaders().getFirst("User-Agent")
                    + ";ref=" + exchange.getRequestHeaders().getFirst("Referer")).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Range", "bytes 0-1/2048");
            exchange.sendResponseHeaders(206, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.createContext("/moved", exchange -> {
            // base is assigned after start but read only when a request arrives, by which time it
            // is set.
            exchange.getResponseHeaders().add("Location", base + "/echo");
            // -1 means no response body, so close() is needed to end the exchange.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/missing", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void headersReachServerAndBodyReadsMoreThanOnce() throws Exception {
        HttpRequest request = new HttpRequest.HttpRequestBuilder().url(base + "/echo")
                .headers().param("User-Agent", "test-agent").param("Referer", "http://page/").build();
        HttpResponse response = HttpClientHolder.getClient().newCall(request).execute();
        assertTrue(response.isSuccessful());
        // A 206 partial response is expected to count as successful.
        assertEquals(206, response.getStatusCode());
        assertEquals("bytes 0-1/2048", response.getHeader("Content-Range", ""));
        assertEquals("ua=test-agent;ref=http://page/", response.body().string());
        // The body is read a second time through rawBody after body().string(), and must give the
        // same text.
        assertEquals("ua=test-agent;ref=http://page/", response.rawBody().source().toString());
    }

    @Test
    public void redirectIsFollowedAndFinalUrlReported() throws Exception {
        HttpResponse response = HttpClientHolder.get().newCall(
                new HttpRequest.Builder().url(base + "/moved").build()).execute();
        assertTrue(response.isSuccessful());
        // request() reports the URL after the redirect, not the /moved one that was asked for.
        assertEquals(base + "/echo", response.request().url().toString());
    }

    @Test
    public void errorStatusIsNotSuccessful() throws Exception {
        HttpResponse response = HttpClientHolder.getInstance().newCall(
                new HttpRequest.HttpRequestBuilder().url(base + "/missing").build()).execute();
        assertFalse(response.isSuccessful());
        assertEquals(404, response.code());
    }
}
