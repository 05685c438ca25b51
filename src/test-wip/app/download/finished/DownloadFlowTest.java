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
        FinishedDownloadsFragment running;
        FinishedFragment finished;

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
        ListView listView = list(fragment);
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, listView);
            TextView name = view.findViewById(R.id.file_name);
            if (name != null && name.getText().toString().equals(record.getRawText())) {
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
        Record record = record(server.url("/slow/300000"), "movie.mp4");
        RecordActions.startDownload(host, record);

        assertTrue(EngineTestSupport.waitFor(() -> {
            View row = row(host.running, record);
            return row != null && ((android.widget.ProgressBar) row.findViewById(R.id.number_progress_bar)).getProgress() > 0;
        }, 20000));
        assertTrue("running notification", notified(app));

        assertTrue(EngineTestSupport.waitFor(() -> row(host.finished, record) != null, 30000));
        assertEquals(null, row(host.running, record));
        File file = new File(dir, "movie.mp4");
        assertArrayEquals(TestServer.content(300000), Files.readAllBytes(file.toPath()));
        assertEquals(2, RecordDao.getInstance().getRecord(app, record.getFileSize()).getState());
    }
}
