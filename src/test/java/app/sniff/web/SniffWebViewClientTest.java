/*
 * Drives SniffWebViewClient by hand with requests aimed at a local HTTP server. In both set-ups it
 * checks that shouldInterceptRequest returns null, so the WebView loads the request itself. The
 * first test also checks that no media is stored for the page; the second checks that nothing is
 * logged under the debug tag. The server records every path it is asked for, so a test can tell
 * whether the client fetched anything. Each client is an anonymous subclass that fixes whether
 * sniffing is on, the activity it uses and a no-op page-start hook.
 */
package app.sniff.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import app.download.DownloadHelper;
import app.hosting.RemoteHostingConfig;
import app.util.DebugLogger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SniffWebViewClientTest {
    private HttpServer server;
    /**
     * Synchronized because the server's handler adds to it on the server's own thread while the
     * test thread reads it.
     */
    private final List<String> requested = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port; tests read it back from getAddress, so base URLs
        // are built on each run.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().toString());
            // Every path gets the same small HLS master playlist, which names one 1280x720
            // variant.
            byte[] bytes = "#EXTM3U\n#EXT-X-STREAM-INF:RESOLUTION=1280x720\nhigh.m3u8\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // RemoteHostingConfig is a singleton, so the JSON a test sets is cleared here to keep it
        // from reaching the next test.
        RemoteHostingConfig.getInstance().setConfigJson(null);
    }

    /**
     * The page's requests handed to the sniffing client: a playlist request goes to the HLS loader and a
     * resource to the page-media store. The sniffing rules, HLS tags and header names are hidden literals
     * (empty here), so the client lets each request through, asks the server nothing and finds no media.
     */
    @Test
    public void pageRequestsHandedToTheSniffingClientPassThrough() {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebView webView = new WebView(activity);
        // DownloadHelper entries are looked up under this same page URL at the end of the test.
        webView.loadUrl(base + "/watch/clip");
        SniffWebViewClient client = new SniffWebViewClient() {
            @Override public boolean isSniffEnabled() { return true; }
            @Override protected void notifyPageStart(FragmentActivity a, String url) { }
            @Override public FragmentActivity getActivity() { return activity; }
        };
        final Uri playlist = Uri.parse(base + "/media/master.m3u8");
        WebResourceRequest request = new WebResourceRequest() {
            @Override public Uri getUrl() { return playlist; }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };

        // The .mp4 goes through onLoadResource and the .m3u8 through shouldInterceptRequest, so
        // both of the client's entry points are exercised on one page.
        client.onLoadResource(webView, base + "/media/clip.mp4");
        assertEquals(null, client.shouldInterceptRequest(webView, request));

        assertTrue(DownloadHelper.getInstance().getEntries(base + "/watch/clip").isEmpty());
        assertTrue(requested.isEmpty());
    }

    /**
     * On a page outside the filter keywords, a request whose own URL the listed-sites rule names is let
     * through as it is: the client's debug trace names no request it took up.
     */
    @Test
    public void aRequestWhoseUrlIsListedIsLetThrough() {
        // After Java and JSON unescaping, listed_url_regex is the pattern listed\.m3u8 with a
        // literal dot, which matches the request path /media/listed.m3u8 below. The page path
        // /watch/clip contains none of the three filter keywords, which sets up the case outside
        // the keywords.
        RemoteHostingConfig.getInstance().setConfigJson("{\"filter_keyword_1\":\"kw-one\",\"filter_keyword_2\":"
                + "\"kw-two\",\"filter_keyword_3\":\"kw-three\",\"network_check_disabled\":true,"
                + "\"listed_url_regex\":\"listed\\\\.m3u8\"}");
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebView webView = new WebView(activity);
        webView.loadUrl(base + "/watch/clip");
        SniffWebViewClient client = new SniffWebViewClient() {
            // Sniffing is switched off here, unlike in the first test.
            @Override public boolean isSniffEnabled() { return false; }
            @Override protected void notifyPageStart(FragmentActivity a, String url) { }
            @Override public FragmentActivity getActivity() { return activity; }
        };
        final Uri listed = Uri.parse(base + "/media/listed.m3u8");
        WebResourceRequest request = new WebResourceRequest() {
            @Override public Uri getUrl() { return listed; }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };

        client.onLoadResource(webView, base + "/page.css");
        // debugEnabled is a static flag, so it is set only around the call and reset in finally; a
        // failed assertion then cannot leave logging on for later tests.
        DebugLogger.debugEnabled = true;
        try {
            assertEquals(null, client.shouldInterceptRequest(webView, request));
        } finally {
            DebugLogger.debugEnabled = false;
        }
        // ShadowLog keeps what was logged under each tag, so an empty list means the client wrote
        // no debug line while debugging was on.
        assertTrue(ShadowLog.getLogsForTag("DebugLogger").isEmpty());
    }
}
