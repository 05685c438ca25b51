/*
 * Drives the download engine end to end against a local TestServer. Each test builds a task,
 * registers a Recorder, commits and enqueues it, then pumps the main looper with
 * EngineTestSupport.waitFor until an event is recorded. setUp resets and binds the engine before
 * each test; tearDown pauses all downloads, unbinds and stops the server, so nothing carries into
 * the next test.
 */
package app.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadEngineTest {

    private TestServer server;
    private Application app;

    /** Records what the engine reports, by the callback's names. */
    static class Recorder extends DownloadCallback {
        /**
         * Events in the order the callbacks arrive; each callback appends the word mapped to it
         * below, so the assertions compare these words, not the callback names.
         */
        final List<String> events = new ArrayList<>();
        Throwable error;

        @Override protected void onComplete(DownloadTask entry) { events.add("complete"); }
        @Override protected void onError(DownloadTask entry, Throwable e) { events.add("error"); error = e; }
        @Override protected void onCancel(DownloadTask entry) { events.add("warn"); }
        @Override protected void onWaiting(DownloadTask entry) { events.add("started"); }
        @Override protected void onStart(DownloadTask entry, String url, boolean supportsRange, long fileSize, long existingBytes) { events.add("connected"); }
        @Override protected void onStopped(DownloadTask entry, long progress, long speed) { events.add("paused"); }
        @Override protected void onPaused(DownloadTask entry, long progress, long speed) { events.add("pending"); }
        @Override protected void onProgress(DownloadTask entry, long progress, long speed) { events.add("progress"); }
        @Override protected void onRetry(DownloadTask entry, Throwable error, int retryCount, long speed) { events.add("retry"); }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new TestServer();
        EngineTestSupport.startEngine(app);
    }

    @After
    public void tearDown() {
        EngineTestSupport.stopEngine();
        server.stop();
    }

    /**
     * Every task here uses the tag "tag", allows mobile data and asks for progress every 100 ms;
     * the recorder is both the task's listener and the argument to enqueue, so it receives the
     * callbacks the assertions read.
     */
    private DownloadTask start(String url, File file, Recorder recorder) {
        DownloadTask task = DownloadEngine.getInstance().newTask(url)
                .setFilePath(file.getAbsolutePath())
                .setTag("tag")
                .setAllowMobile(true)
                .setProgressInterval(100);
        task.setListener(recorder);
        task.getBuilder().commit();
        DownloadEngine.getInstance().enqueue(recorder, false);
        return task;
    }

    @Test
    public void downloadsAWholeFileThroughTheLibrary() throws Exception {
        File file = new File(app.getFilesDir(), "whole.mp4");
        Recorder recorder = new Recorder();
        start(server.url("/file/300000"), file, recorder);

        // The event list is the assertion message, so a timeout shows which callbacks did arrive.
        assertTrue(recorder.events.toString(), EngineTestSupport.waitFor(() -> recorder.events.contains("complete"), 20000));
        assertArrayEquals(TestServer.content(300000), Files.readAllBytes(file.toPath()));
        // Expects "pending" (onPaused) to be recorded before "connected" (onStart).
        assertTrue(recorder.events.indexOf("pending") < recorder.events.indexOf("connected"));
    }

    @Test
    public void aPausedDownloadResumesToTheWholeFile() throws Exception {
        File file = new File(app.getFilesDir(), "paused.mp4");
        // /slow sends 4096-byte pieces 40 ms apart: 400000 bytes make 98 pieces, about 3.9 s, long
        // enough to pause in the middle.
        String url = server.url("/slow/400000");
        Recorder first = new Recorder();
        DownloadTask task = start(url, file, first);
        assertTrue(EngineTestSupport.waitFor(() -> first.events.contains("progress"), 20000));

        DownloadEngine.getInstance().pause(url, file.getAbsolutePath());
        assertTrue(EngineTestSupport.waitFor(() -> first.events.contains("paused"), 20000));
        // After the pause the engine is expected to report status -2 for this URL and path.
        assertEquals(-2, DownloadEngine.getInstance().getStatus(url, file.getAbsolutePath()));
        // Bytes already downloaded must lie strictly between 0 and the full 400000, showing the
        // pause came mid-transfer.
        long soFar = DownloadEngine.getInstance().getDownloadedBytes(task.getId());
        assertTrue(soFar > 0 && soFar < 400000);

        Recorder second = new Recorder();
        // Same URL and path with a fresh recorder, so only the second run's events are awaited;
        // the file must end byte-identical to the full content.
        start(url, file, second);
        assertTrue(EngineTestSupport.waitFor(() -> second.events.contains("complete"), 30000));
        assertArrayEquals(TestServer.content(400000), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void anUnreachableUrlEndsInTheErrorState() throws Exception {
        File file = new File(app.getFilesDir(), "none.mp4");
        // A port that was briefly bound and then released, so the connection is refused.
        String url = TestServer.closedPortUrl();
        Recorder recorder = new Recorder();
        start(url, file, recorder);

        assertTrue(EngineTestSupport.waitFor(() -> recorder.events.contains("error"), 20000));
        // The error leaves status -1 and no file at the target path.
        assertEquals(-1, DownloadEngine.getInstance().getStatus(url, file.getAbsolutePath()));
        assertTrue(!file.exists());
    }
}
