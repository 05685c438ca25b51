/*
 * Tests the remote hosting config against a local HttpServer serving a version file, a config file
 * and a path that answers 500. update() installs a fresh RemoteHostingConfig as the singleton,
 * calls init with the base URL, config path and version path, and blocks until one of the three
 * callbacks fires. The first test expects the config body back and reads it through the typed
 * getters; the second expects the failure message to carry the status code.
 */
package app.hosting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemoteHostingConfigTest {
    private HttpServer server;
    private String base;

    private void serve(String path, int code, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body; 0 would mean a chunked body of
            // unknown length.
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/version.json", 200, "{\"version\":3}");
        serve("/config.json", 200, "{\"splash_ad_mode\":2,\"wifi_tips\":false,\"api_host\":\"h.example\"}");
        serve("/broken.json", 500, "");
        server.start();
        // Port 0 let the system pick a free port; base is built from the one actually bound.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String update(String versionPath, String configPath, AtomicReference<Exception> failure) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each of the three outcomes counts the latch down, so the wait ends on success, failure
        // or no update.
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> json = new AtomicReference<>();
        // a fresh holder each time (the singleton keeps its last fetch time)
        java.lang.reflect.Constructor<RemoteHostingConfig> ctor = RemoteHostingConfig.class.getDeclaredConstructor();
        ctor.setAccessible(true);
        RemoteHostingConfig config = ctor.newInstance();
        java.lang.reflect.Field instance = RemoteHostingConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, config);
        // The config path is passed before the version path.
        config.init(context, base, configPath, versionPath, new RemoteHostingConfig.HostingCallback() {
            @Override
            public void onSuccess(String s) {
                json.set(s);
                done.countDown();
            }

            @Override
            public void onFailure(Exception e) {
                failure.set(e);
                done.countDown();
            }

            @Override
            public void onNoUpdate() {
                done.countDown();
            }
        });
        // Fails the test if no callback arrives within 10 seconds; the returned JSON is null
        // unless onSuccess ran.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return json.get();
    }

    @Test
    public void newerRemoteVersionIsFetchedAndReadByGetters() throws Exception {
        AtomicReference<Exception> failure = new AtomicReference<>();
        String json = update("version.json", "config.json", failure);
        assertEquals("{\"splash_ad_mode\":2,\"wifi_tips\":false,\"api_host\":\"h.example\"}", json);
        Context context = RuntimeEnvironment.getApplication();
        RemoteHostingConfig config = RemoteHostingConfig.getInstance();
        assertEquals(2, config.getInt(context, "splash_ad_mode", 0));
        assertFalse(config.getBoolean(context, "wifi_tips", true));
        assertEquals("h.example", config.getConfigString(context, "api_host", ""));
        // keys the fetched JSON lacks fall back to the stored values, then the default
        assertEquals("dflt", config.getString2(context, "missing", "dflt"));
    }

    @Test
    public void serverErrorEndsInFailure() throws Exception {
        AtomicReference<Exception> failure = new AtomicReference<>();
        // The version path answers 500; the failure message is expected to be exactly
        // "ErrorCode:500".
        update("broken.json", "config.json", failure);
        assertEquals("ErrorCode:500", failure.get().getMessage());
    }
}
