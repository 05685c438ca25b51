/*
 * Drives JsBridge, the object a page script calls into, against a local HTTP server and records
 * what it sets off. setUp starts the server on a free loopback port, answering every request with
 * 4096 zero bytes typed video/mp4 and logging method and path, and installs a DownloadSettings
 * callback that logs listed and updated media. Tests call bridge methods directly as a page would,
 * drain the main looper, then check the found-media list, the job scheduler or parse reports.
 * tearDown resets every static the tests set, so each test starts from the same state.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import app.download.DownloadHelper;
import app.hosting.RemoteHostingConfig;
import app.parser.ParseNotifier;
import app.util.RemoteConfig;
import app.model.MediaItem;
import app.settings.DownloadSettings;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsBridgeTest {
    private HttpServer server;
    /**
     * The server thread writes this list while the test thread reads it, hence the synchronized
     * wrapper.
     */
    private final List<String> requested = java.util.Collections.synchronizedList(new ArrayList<>());
    /**
     * Callback and listener events in arrival order; assertions compare its toString, so order and
     * exact wording matter.
     */
    private final List<String> events = java.util.Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; tests read it back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            synchronized (requested) {
                requested.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            }
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            // Declaring a length of 4096 means the body must be exactly that many bytes, which the
            // write below supplies.
            exchange.sendResponseHeaders(200, 4096);
            exchange.getResponseBody().write(new byte[4096]);
            exchange.close();
        });
        server.start();
        // tearDown clears DownloadSettings.callback, a static, so setting it through this
        // throwaway instance is what hooks the item events for every test.
        new DownloadSettings().setCallback(new DownloadSettings.DownloadCallback() {
            @Override public String resolveFileName(MediaItem item) { return "clip"; }
            @Override public void onItemUpdated(MediaItem item) { events.add("updated " + item.getSize()); }
            @Override public void onSectionLoaded(String pageUrl, List<MediaItem> media, boolean last) { events.add("listed " + media.size()); }
            @Override public void onReport(String eventCode, int eventType, String eventInfo, String eventExtras) { }
            @Override public void onRemoved(String key) { }
            @Override public boolean isEnabled() { return false; }
            @Override public void onRequest(String host, boolean isRequest, app.page.PageRequest pageRequest) { }
            @Override public List<String> getSettingList() { return new ArrayList<>(); }
        });
    }

    @After
    public void tearDown() {
        // Static fields persist between tests in this class, so each one set by setUp or a test is
        // cleared here, and the server stops last.
        ParseNotifier.listener = null;
        RemoteHostingConfig.getInstance().setConfigJson(null);
        RemoteConfig.resetCache();
        DownloadSettings.callback = null;
        DownloadSettings.instance = null;
        server.stop(0);
    }

    /**
     * The page script reports a media URL through the bridge: it reaches the page's found-media list
     * and the list is announced; the size lookup asks this machine's server for the file. The header
     * names it reads the size from are hidden literals (empty here), so the size ends as 0 (unknown).
     */
    @Test
    public void mediaReportedByThePageReachTheFoundMediaList() throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String page = base + "/watch/clip";
        // Page and media both point at the local server, so the size lookup's request is logged in
        // requested.
        String media = base + "/media/clip.mp4";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        // Loading the page gives the WebView a current URL; the found media is then read back with
        // getEntries(page).
        webView.loadUrl(page);

        new JsBridge(activity, webView).tree(media);
        // Work the bridge posted to the main thread runs here, before the found list is read.
        ShadowLooper.idleMainLooper();

        ArrayList<MediaItem> found = DownloadHelper.getInstance().getEntries(page);
        assertEquals(1, found.size());
        assertEquals(media, found.get(0).getUrl());
        assertEquals(2, found.get(0).getType());
        // The size lookup finishes off the main thread, so this polls up to 100 times at 50 ms,
        // about 5 seconds, for the update event before asserting.
        for (int i = 0; i < 100 && !events.contains("updated 0"); i++) {
            Thread.sleep(50);
        }
        // Listing comes before the update: the item is announced first, its size result
        // afterwards.
        assertEquals("[listed 1, updated 0]", events.toString());
        assertEquals(0, found.get(0).getSize());
        // The lookup did reach the server with a GET on the media path, even though the size stays
        // 0.
        assertTrue(requested.contains("GET /media/clip.mp4"));
    }

    /** A page script that reports a video id hands the page to CoreService, which queues its resolve job. */
    @Test
    public void pageScriptStartsThePageResolveService() {
        String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/watch/other";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        webView.loadUrl(page);
        JsBridge bridge = new JsBridge(activity, webView);
        bridge.setListener(new JsBridge.Listener() {
            @Override public void onSuccess(boolean isFirst) { }
            @Override public void onFinish() { }
            @Override public void onReady() { }
            @Override public void onLoading() { events.add("loading"); }
        });

        // eat receives the video id as its second argument; one call must both queue the job and
        // reach the listener's onLoading.
        bridge.eat("", "123456");
        ShadowLooper.idleMainLooper();

        JobScheduler scheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        boolean queued = false;
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            // Scans every pending job for one with id 1001 whose service class ends in
            // CoreService; the |= keeps a match once found.
            queued |= job.getId() == 1001 && job.getService().getClassName().endsWith("CoreService");
        }
        assertTrue(queued);
        assertTrue(events.contains("loading"));
    }

    /** Sets a hidden-page script (its config key is a hidden literal, blank here) and records parse reports. */
    private JsBridge hiddenPageBridge(Activity activity, WebView webView) {
        // The cache is cleared first so the config JSON set next is read fresh rather than a value
        // kept from an earlier test.
        RemoteConfig.resetCache();
        RemoteHostingConfig.getInstance().setConfigJson("{\"\":\"run\"}");
        // Only onFinished records anything, as page URL plus success flag, so the timeout tests
        // see which page ended and how.
        ParseNotifier.listener = new ParseNotifier.Listener() {
            @Override public boolean isSiteEnabled() { return true; }
            @Override public List<String> getExcludedKeywords() { return new ArrayList<>(); }
            @Override public void onParsed(String pageUrl, int count, String message) { }
            @Override public void onFinished(String pageUrl, boolean success, com.liulishuo.filedownloader.vo.RetryObj retryObj) {
                events.add(pageUrl + " " + success);
            }
            @Override public boolean useAsyncApiParse() { return false; }
        };
        JsBridge bridge = new JsBridge(activity, webView);
        bridge.setListener(new JsBridge.Listener() {
            @Override public void onSuccess(boolean isFirst) { }
            @Override public void onFinish() { }
            @Override public void onReady() { }
            @Override public void onLoading() { }
        });
        return bridge;
    }

    /** A second video id within the wait replaces the first: only the second page times out, once. */
    @Test
    public void aSecondHiddenPageLoadRestartsTheWaitForItsOwnPage() {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        webView.loadUrl(base + "/watch/first");
        JsBridge bridge = hiddenPageBridge(activity, webView);

        bridge.eat("", "111");
        // idleMainLooper with a duration advances the simulated clock and runs tasks due in that
        // span: five seconds pass on the first page before its replacement arrives.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        webView.loadUrl(base + "/watch/second");
        bridge.eat("", "222");
        // Thirty more simulated seconds run every delayed task due by then, so a wait still
        // pending for the first page would have reported as well.
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals("[" + base + "/watch/second false]", events.toString());
    }

    /** The hidden page's own bridge reports its failure and stops the wait, so no timeout follows. */
    @Test
    public void theHiddenPageReportingBackStopsTheWait() throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        webView.loadUrl(base + "/watch/first");
        JsBridge bridge = hiddenPageBridge(activity, webView);
        bridge.eat("", "333");
        ShadowLooper.idleMainLooper();

        // Reflection reads the private tempWebView field, the extra page the bridge opened for the
        // id.
        Field hidden = JsBridge.class.getDeclaredField("tempWebView");
        hidden.setAccessible(true);
        WebView page = (WebView) hidden.get(bridge);
        ((JsBridge) Shadows.shadowOf(page).getJavascriptInterface("")).tree_fail();
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);

        // tempWebView back to null shows the bridge dropped the page once it reported.
        assertEquals(null, hidden.get(bridge));
        // The events are the assertion message, so a stray report is printed on failure.
        assertTrue(events.toString(), !events.contains(base + "/watch/first false"));
    }
}
