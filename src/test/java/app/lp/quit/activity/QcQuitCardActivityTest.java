package app.lp.quit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.VideoFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.history.HistoryRepository;
import app.quit.QuitCardHost;
import hd.video.downloader.app.hdvideodownloaderapp.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h800dp-xxhdpi")
public class QcQuitCardActivityTest {

    /** The media store with one video of 2048 bytes. */
    public static class OneVideoStore extends ContentProvider {
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"clip.mp4", path, 2048L, "video/mp4", 1700000000L});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void cardShowsStorageHistoryAndVideosAndItsButtonsLeadOn() throws Exception {
        File video = File.createTempFile("clip", ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        OneVideoStore.path = video.getPath();
        Robolectric.buildContentProvider(OneVideoStore.class).create(MediaStore.AUTHORITY);

        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 10);
        Activity browser = Robolectric.buildActivity(Activity.class).setup().get();
        HistoryRepository.getInstance().addEntry(browser, "https://one.example/", "One");
        HistoryRepository.getInstance().addEntry(browser, "https://two.example/", "Two");
        // The app's host with an ad in place, as when the quit banner has loaded.
        QcQuitCardActivity.reporter = new QuitCardHost(browser) {
            @Override
            public boolean canShowAd(LinearLayout adLayout) {
                return true;
            }
        };
        QcQuitCardActivity activity = Robolectric.buildActivity(QcQuitCardActivity.class).setup().get();

        // 10 free blocks of 4096 bytes on the data partition.
        assertEquals(activity.getString(R.string.remaining_space, Formatter.formatFileSize(activity, 40960)),
                ((TextView) activity.findViewById(R.id.qc_space_free)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.qc_history_count)).getText().toString());
        TextView total = activity.findViewById(R.id.qc_video_total_size);
        String expected = Formatter.formatFileSize(activity, 2048);
        for (int i = 0; i < 100 && !expected.contentEquals(total.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, total.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qc_clear_video).getVisibility());

        activity.findViewById(R.id.qc_clear_video).performClick();
        Intent clean = shadowOf(activity).getNextStartedActivity();
        assertEquals(QcCleanSelectionActivity.class.getName(), clean.getComponent().getClassName());
        ArrayList<VideoFile> files = clean.getParcelableArrayListExtra("videoFiles");
        assertEquals(2, files.size());
        assertTrue(files.get(0).checked);
        assertEquals(video.getPath(), files.get(1).path);

        activity.findViewById(R.id.qc_clear_history).performClick();
        assertEquals(QcHistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.qc_quit_layout).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(browser.isFinishing());
        video.delete();
    }
}
