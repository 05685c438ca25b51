/*
 * Runs one CoreService job against a local HTTP server and follows it through the static
 * ParseNotifier listener. setUp starts the server, which logs each path and answers with a small
 * HTML page holding a video element. It then installs a listener that records parse and finish
 * events, and tearDown clears that listener so it does not reach later tests. The test calls
 * onHandleWork directly, so the job finishes on the test thread before the assertions read what
 * was fetched, what was reported and the service's static state.
 */
package com.liulishuo.filedownloader.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.liulishuo.filedownloader.vo.RetryObj;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.download.DownloadHelper;
import app.parser.ParseNotifier;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoreServiceTest {
    private HttpServer server;
    /**
     * Both lists are synchronized because the server thread and the notifier callbacks add to them
     * while the test thread reads them.
     */
    private final List<String> requested = java.util.Collections.synchronizedList(new ArrayList<>());
    private final List<String> events = java.util.Collections.synchronizedList(new ArrayList<>());
    private RetryObj finishedWith;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            synchronized (requested) {
                requested.add(exchange.getRequestURI().toString());
            }
            byte[] bytes = ("<html><head><title>clip</title></head><body>"
                    + "<video data-duration=\"12\"><source src=\"/media/clip.mp4\" label=\"720p\"></video>"
                    + "</body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Site parsing is off, no keywords are excluded and the synchronous parse path is chosen;
        // onFinished also keeps the RetryObj it is given.
        ParseNotifier.listener = new ParseNotifier.Listener() {
            @Override public boolean isSiteEnabled() { return false; }
            @Override public List<String> getExcludedKeywords() { return new ArrayList<>(); }
            @Override public void onParsed(String pageUrl, int count, String message) { events.add("parsed " + count); }
            @Override public void onFinished(String pageUrl, boolean success, RetryObj retryObj) {
                events.add("finished " + success);
                finishedWith = retryObj;
            }
            @Override public boolean useAsyncApiParse() { return false; }
        };
    }

    @After
    public void tearDown() {
        ParseNotifier.listener = null;
        server.stop(0);
    }

    /**
     * A page handed to CoreService is fetched from this machine and run through the site parser its
     * URL rules pick. The rules and the parser's selectors are hidden literals (empty here), so the
     * parser finds nothing: the job ends in its error path (parsed 0, finished unsuccessfully, an
     * empty list in the page's media store) and the RetryObj comes back for a retry.
     */
    @Test
    public void pageRunThroughCoreServiceEndsInTheParserErrorPath() {
        String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/watch/clip";
        RetryObj retry = new RetryObj();
        retry.setFatherUrl(page);
        // The same page URL goes in as both father_url and request_url, along with a RetryObj
        // whose father URL is that page.
        Intent intent = new Intent()
                .putExtra("father_url", page)
                .putExtra("request_url", page)
                .putExtra("title", "clip")
                .putExtra("retryObj", retry);

        // setupService creates the service through its lifecycle, and onHandleWork is then called
        // on this thread.
        CoreService service = Robolectric.setupService(CoreService.class);
        service.onHandleWork(intent);

        assertEquals(1, requested.size());
        // This is a prefix check, so a query added after the path still passes.
        assertTrue(requested.get(0).startsWith("/watch/clip"));
        assertEquals("[parsed 0, finished false]", events.toString());
        // assertSame requires the listener to get the very instance put in the intent, not an
        // equal copy.
        assertSame(retry, finishedWith);
        assertTrue(DownloadHelper.getInstance().getEntries(page).isEmpty());
        // After the failed job the page is still reported as being processed, while the
        // isResolving flag is back to false.
        assertTrue(CoreService.isProcessingUrl(page));
        assertFalse(CoreService.isResolving);
    }
}
