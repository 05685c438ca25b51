/*
 * Starts real downloads through a shared DownloadHelper subclass and watches three outputs: status
 * bytes posted on the EventBus, the saved Record row and the hook counters. Each test saves a
 * Record, starts the download, then polls until the expected status appears, since the engine
 * reports from other threads. setUp starts the engine and registers the status listener before any
 * download, and tearDown undoes both and stops the server.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.supprot.design.widgit.vo.Record;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.database.RecordDao;
import app.download.DownloadTaskHelper;
import app.engine.DownloadTask;
import app.engine.EngineTestSupport;
import app.engine.TestServer;
import app.event.DownloadInfo;

/**
 * The engine listener every download goes through (DownloadHelper.startDownload and its callbacks),
 * against a file server on 127.0.0.1. The lists and notifications hang off its three hooks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadHelperTest {

    /** The statuses the download lists receive on the event bus. */
    public static class Statuses {
        /**
         * Filled on the main thread, since the subscriber asks for ThreadMode.MAIN.
         */
        final List<Byte> seen = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(DownloadInfo info) {
            seen.add(info.status);
        }
    }

    /**
     * Counts the hooks the notification forwarder implements. One instance, as in the app (the
     * forwarder is a singleton): the engine listener is built once and stays bound to it.
     */
    private static final Helper helper = new Helper();

    static class Helper extends DownloadHelper {
        /**
         * The counters only grow and the helper is static, so tests compare against values taken
         * before their download rather than against zero.
         */
        int dismissed;
        int recorded;

        /**
         * The completion UI hook is overridden to do nothing.
         */
        @Override public void onTaskCompleteUi(Context context, DownloadTask entry) { }
        @Override public void onTaskDismissed(DownloadTask entry) { dismissed++; }
        @Override public void onTaskRecorded(DownloadTask entry) { recorded++; }
    }

    private TestServer server;
    private Application app;
    private Statuses statuses;
    private File dir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new TestServer();
        EngineTestSupport.startEngine(app);
        DownloadTaskHelper.setAppContext(app);
        statuses = new Statuses();
        EventBus.getDefault().register(statuses);
        dir = new File(app.getFilesDir(), "Download");
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(statuses);
        EngineTestSupport.stopEngine();
        server.stop();
    }

    /**
     * Fields are used under the names Record gives them: the download URL goes in title, a page
     * URL in fileName, the saved file name in rawText and the folder in filePath.
     */
    private Record saved(String url, String name) {
        Record r = new Record();
        r.setTitle(url);
        r.setFileName("http://127.0.0.1/page");
        r.setRawText(name);
        r.setFilePath(dir.getAbsolutePath());
        r.setProgress(2);
        // insertRecord's return value is kept in fileSize, and every later lookup passes
        // getFileSize back to getRecord as the row key.
        r.setFileSize(RecordDao.getInstance().insertRecord(app, r));
        return r;
    }

    @Test
    public void aFinishedDownloadIsWholeOnDiskAndMarkedFinished() throws Exception {
        Record record = saved(server.url("/file/250000"), "clip.mp4");
        int dismissedBefore = helper.dismissed;
        int recordedBefore = helper.recorded;
        helper.startDownload(app, record);

        // The finished status can be posted from the download thread before the completion
        // callback has marked the record, so both are waited for.
        assertTrue(EngineTestSupport.waitFor(() -> statuses.seen.contains((byte) -3)
                && RecordDao.getInstance().getRecord(app, record.getFileSize()).getState() == 2, 20000));
        // The file on disk is expected to equal TestServer.content(250000), the same length that
        // is named in the URL path.
        assertArrayEquals(TestServer.content(250000), Files.readAllBytes(new File(dir, "clip.mp4").toPath()));
        assertEquals(2, RecordDao.getInstance().getRecord(app, record.getFileSize()).getState());
        // Once the download has finished, listAll holds no row with this record's key, although
        // getRecord above still finds it.
        for (Record r : RecordDao.getInstance().listAll(app)) {
            assertFalse(r.getFileSize() == record.getFileSize());
        }
        // The in-memory record is updated too: its updateTime ends up as the byte count, 250,000.
        assertEquals(250000, record.getUpdateTime());
        assertTrue(helper.recorded > recordedBefore);
        // After completion, no task remains in WorkTracker under the file's absolute path.
        assertFalse(WorkTracker.getInstance().getTasks().containsKey(record.getFileAbsolutePath(app)));
    }

    @Test
    public void anUnreachableUrlEndsInTheErrorStateAndStaysInTheRunningList() throws Exception {
        // closedPortUrl is treated as unreachable: the test expects status -1, a call to the
        // dismissed hook, state 0 and no file.
        Record record = saved(TestServer.closedPortUrl(), "none.mp4");
        int dismissedBefore = helper.dismissed;
        int recordedBefore = helper.recorded;
        helper.startDownload(app, record);

        assertTrue(EngineTestSupport.waitFor(() -> statuses.seen.contains((byte) -1), 20000));
        assertTrue(helper.dismissed > dismissedBefore);
        assertEquals(0, RecordDao.getInstance().getRecord(app, record.getFileSize()).getState());
        assertFalse(new File(dir, "none.mp4").exists());
    }
}
