package app.download.finished;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import app.database.RecordDao;
import app.download.DownloadTaskHelper;
import app.download2.RecordActions;
import app.engine.EngineTestSupport;
import app.engine.TestServer;
import app.engine.DownloadEngine;
import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * The downloads screen's two lists, hosted in a plain AndroidX activity: DownloadActivity runs the
 * tamper guards first, and under Robolectric (not the app's signing certificate) a guard ends the
 * process. Downloads start through the app's own start call (RecordActions.startDownload) and run
 * through FileDownloader against a file server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadFlowTest {

    /** A plain host with the running list and the finished list side by side. */
    public static class HostActivity extends AppCompatActivity {
        public FinishedDownloadsFragment running;
        public FinishedFragment finished;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            View anchor = new View(this);
            anchor.setId(R.id.view_anchor);
            root.addView(anchor);
            FrameLayout top = new FrameLayout(this);
            top.setId(View.generateViewId());
            FrameLayout bottom = new FrameLayout(this);
            bottom.setId(View.generateViewId());
            root.addView(top, new LinearLayout.LayoutParams(-1, 0, 1));
            root.addView(bottom, new LinearLayout.LayoutParams(-1, 0, 1));
            setContentView(root);
            running = FinishedDownloadsFragment.newInstance(1, 0);
            finished = FinishedFragment.newInstance(2);
            getSupportFragmentManager().beginTransaction()
                    .add(top.getId(), running).add(bottom.getId(), finished).commitNow();
        }
    }

    private TestServer server;
    private Application app;
    private HostActivity host;
    private File dir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new TestServer();
        EngineTestSupport.startEngine(app);
        DownloadTaskHelper.setAppContext(app);
        dir = new File(app.getFilesDir(), "Download");
        dir.mkdirs();
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        EngineTestSupport.stopEngine();
        server.stop();
    }

    private Record record(String url, String name) {
        Record r = new Record();
        r.setTitle(url);
        r.setFileName("http://127.0.0.1/page");
        r.setRawText(name);
        r.setFilePath(dir.getAbsolutePath());
        r.setProgress(2);
        return r;
    }

    private static ListView list(androidx.fragment.app.Fragment fragment) {
        return fragment.getView().findViewById(R.id.list_view);
    }

    /** The row of this record in a list, laid out by the list's adapter; null when absent. */
    private static View row(androidx.fragment.app.Fragment fragment, Record record) {
        return row(fragment, record.getRawText());
    }

    /** The row of the file of this name in a list; null when absent. */
    public static View row(androidx.fragment.app.Fragment fragment, String fileName) {
        ListView listView = list(fragment);
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, listView);
            TextView name = view.findViewById(R.id.file_name);
            if (name != null && name.getText().toString().equals(fileName)) {
                return view;
            }
        }
        return null;
    }

    private boolean notified(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return !shadowOf(nm).getAllNotifications().isEmpty();
    }

    @Test
    public void aDownloadRunsShowsProgressAndMovesToTheFinishedList() throws Exception {
        Record record = record(server.url("/slow/600000"), "movie.mp4");
        RecordActions.startDownload(host, record);

        assertTrue(EngineTestSupport.waitFor(() -> {
            // The row shows the downloaded and the total size, e.g. "4.10 kB/600 kB".
            View row = row(host.running, record);
            String size = row == null ? "" : ((TextView) row.findViewById(R.id.size)).getText().toString();
            return size.contains("/") && !size.startsWith("0 B");
        }, 20000));
        assertTrue("running notification", EngineTestSupport.waitFor(() -> notified(app), 5000));

        assertTrue(EngineTestSupport.waitFor(() -> row(host.finished, record) != null, 30000));
        assertEquals(null, row(host.running, record));
        File file = new File(dir, "movie.mp4");
        assertArrayEquals(TestServer.content(600000), Files.readAllBytes(file.toPath()));
        assertEquals(2, RecordDao.getInstance().getRecord(app, record.getFileSize()).getState());
    }

    private Notification findNotification(String title) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            CharSequence t = n.extras.getCharSequence(Notification.EXTRA_TITLE);
            if (t != null && t.toString().equals(title)) {
                return n;
            }
        }
        return null;
    }

    private Record finishOne(String name, int size) throws Exception {
        Record record = record(server.url("/file/" + size), name);
        RecordActions.startDownload(host, record);
        assertTrue(EngineTestSupport.waitFor(() -> row(host.finished, record) != null, 30000));
        return record;
    }

    @Test
    public void theFinishedNotificationIsPosted() throws Exception {
        finishOne("done.mp4", 100000);
        // 0x7f11010d: "Download complete", the finished notification's title.
        String title = app.getString(0x7f11010d);
        assertTrue(EngineTestSupport.waitFor(() -> findNotification(title) != null, 5000));
        // A tap routes through the finished-notification screen.
        android.content.Intent tap = shadowOf(findNotification(title).contentIntent).getSavedIntent();
        assertEquals(video.downloader.hd.videodownloaderhd.activity.ClickNotificationFinishActivity.class.getName(),
                tap.getComponent().getClassName());
    }

    @Test
    public void aFinishedFileIsRenamedAndDeletedFromItsSheet() throws Exception {
        Record record = finishOne("old.mp4", 100000);

        row(host.finished, record).findViewById(R.id.action_more).performClick();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.vt_rename).performClick();
        androidx.appcompat.app.AlertDialog rename = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) rename.findViewById(R.id.et_file_name)).setText("new");
        rename.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        try {
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } catch (NullPointerException e) {
            // Closing the dialog asks for the keyboard service under a hidden (blank) name, gets
            // null and throws after the rename is done: the blank literal's own error path.
        }
        EngineTestSupport.waitFor(() -> new File(dir, "new.mp4").exists(), 5000);
        assertTrue(new File(dir, "new.mp4").exists());
        assertFalse(new File(dir, "old.mp4").exists());
        assertEquals("new.mp4", RecordDao.getInstance().getRecord(app, record.getFileSize()).getRawText());

        Record renamed = RecordDao.getInstance().getRecord(app, record.getFileSize());
        assertTrue(EngineTestSupport.waitFor(() -> row(host.finished, renamed) != null, 5000));
        row(host.finished, renamed).findViewById(R.id.action_more).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.vt_delete).performClick();
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Delete", confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(EngineTestSupport.waitFor(() -> row(host.finished, renamed) == null
                && !new File(dir, "new.mp4").exists()
                && RecordDao.getInstance().getRecord(app, record.getFileSize()) == null, 5000));
    }

    @Test
    public void aRunningDownloadIsPausedAndResumedFromItsRow() throws Exception {
        Record record = record(server.url("/slow/800000"), "second.mp4");
        RecordActions.startDownload(host, record);
        String path = record.getFileAbsolutePath(app);
        assertTrue(EngineTestSupport.waitFor(() -> row(host.running, record) != null
                && DownloadEngine.getInstance().getStatus(record.getTitle(), path) == 3, 20000));

        row(host.running, record).findViewById(R.id.download).performClick();
        assertTrue(EngineTestSupport.waitFor(() -> DownloadEngine.getInstance().getStatus(record.getTitle(), path) == -2, 10000));
        // 0x7f1101ab: the paused text of a row.
        String paused = app.getString(0x7f1101ab).toLowerCase();
        assertTrue(EngineTestSupport.waitFor(() -> paused.contentEquals(
                ((TextView) row(host.running, record).findViewById(R.id.speed)).getText()), 5000));

        row(host.running, record).findViewById(R.id.download).performClick();
        assertTrue(EngineTestSupport.waitFor(() -> row(host.finished, record) != null, 40000));
        assertArrayEquals(TestServer.content(800000), Files.readAllBytes(new File(dir, "second.mp4").toPath()));
    }

    @Test
    public void anUnreachableUrlShowsTheErrorStateInItsRow() throws Exception {
        Record record = record(TestServer.closedPortUrl(), "none.mp4");
        // A direct link (the page is the file itself): a failed link found on a page is treated as
        // outdated instead, its task is cleared and the page is looked up again.
        record.setFileName(record.getTitle());
        RecordActions.startDownload(host, record);
        String path = record.getFileAbsolutePath(app);
        assertTrue(EngineTestSupport.waitFor(() -> DownloadEngine.getInstance().getStatus(record.getTitle(), path) == -1
                && row(host.running, record) != null, 20000));
        // A failed row shows its error label in red. The label comes from the error class of the
        // recorded error message; with the class keywords hidden (blank) every message falls in
        // the first class checked, so no particular label is asserted here.
        TextView speed = row(host.running, record).findViewById(R.id.speed);
        assertEquals(app.getColor(R.color.error_red), speed.getCurrentTextColor());
        assertFalse(speed.getText().toString().isEmpty());
    }
}
