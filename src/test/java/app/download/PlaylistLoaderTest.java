/*
 * Tests PlaylistLoader against a local JDK HTTP server that serves HLS text and counts every
 * request it gets. Paths ending in master.m3u8 get a master playlist with a 360p and a 720p
 * variant. Any other path gets a media playlist with two segments. One test expects
 * parseStreamsSimple to return an empty, non-null list without contacting the server. The other
 * checks that selectBest picks the tallest candidate that has at least one line, and returns null
 * for an empty list.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.model.Candidate;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlaylistLoaderTest {
    private HttpServer server;
    /**
     * The count is written on the server's handler thread and read on the test thread, hence the
     * AtomicInteger.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which the test reads back from getAddress. A
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            String body = path.endsWith("master.m3u8")
                    ? "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow.m3u8\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720\nhigh.m3u8\n"
                    : "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\nseg0.ts\n#EXTINF:10.0,\nseg1.ts\n#EXT-X-ENDLIST\n";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/vnd.apple.mpegurl");
            // The exact byte length must be sent before the body is written. close then ends the
            // exchange.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        // No executor is set, so requests are handled on the thread that start creates.
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, so the next test's server gets a fresh port.
        server.stop(0);
    }

    /**
     * The HLS tags and header names PlaylistLoader reads are hidden literals (empty here): the
     * loader's blank header name is refused by the HTTP client before the playlist is asked for,
     * and the load ends in its own error path with no streams instead of throwing to the caller.
     */
    @Test
    public void localPlaylistWithHiddenTagsEndsInItsErrorPath() {
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/video/master.m3u8";

        ArrayList<Candidate> streams = PlaylistLoader.parseStreamsSimple(context, url, "", "", "");

        assertNotNull(streams);
        assertEquals(0, streams.size());
        // Zero requests shows the failure happened before any connection was made.
        assertEquals(0, requests.get());
    }

    @Test
    public void selectBestKeepsTheHighestStreamThatHasSegments() {
        Candidate first = new Candidate();
        first.setHeight(360);
        first.addLine("a.ts");
        Candidate empty = new Candidate();
        empty.setHeight(1080);
        Candidate high = new Candidate();
        high.setHeight(720);
        high.addLine("b.ts");
        ArrayList<Candidate> list = new ArrayList<>();
        list.add(first);
        list.add(empty);
        list.add(high);

        // Trace: 1080 has no lines and is skipped, and 720 beats 360, so the 720 candidate wins.
        // assertSame checks that the very object is returned.
        assertSame(high, PlaylistLoader.selectBest(list));
        // An empty list gives null, not an exception.
        assertTrue(PlaylistLoader.selectBest(new ArrayList<>()) == null);
    }
}
