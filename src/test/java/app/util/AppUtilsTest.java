/*
 * Groups checks of several app.util helpers: duration formatting, which paths count as openable
 * media, the two id stores after four downloads, a cached remote flag read after a cache reset,
 * and the rename dialog's listener. Remote values come from the RemoteHostingConfig singleton and
 * cached reads from RemoteConfig. The flag test therefore resets both in finally, so later tests
 * do not see its values.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.supprot.design.widgit.vo.Record;
import android.view.ContextThemeWrapper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.hosting.RemoteHostingConfig;
import hd.video.downloader.app.hdvideodownloaderapp.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppUtilsTest {

    @Test
    public void durationsUnderAnHourHaveNoHourPart() {
        // Input is in milliseconds and seconds are truncated: 5,400 ms gives 0:05, 3,599,000 ms is
        // 59 min 59 s, and 3,600,000 ms is the first value shown with an hour part.
        assertEquals("0:05", AppUtils.formatDuration(5_400));
        assertEquals("59:59", AppUtils.formatDuration(3_599_000));
        assertEquals("1:00:00", AppUtils.formatDuration(3_600_000));
    }

    @Test
    public void onlyMediaFilesCountAsOpenable() {
        Context context = RuntimeEnvironment.getApplication();
        // The test expects the query after the file name to be ignored and the extension match to
        // ignore case; a page URL or a bare host with no file extension is not openable.
        assertTrue(AppUtils.canOpenFile(context, "https://a.example/v/clip.mp4?sig=1"));
        assertTrue(AppUtils.canOpenFile(context, "/sdcard/Download/song.MP3"));
        assertFalse(AppUtils.canOpenFile(context, "https://a.example/watch.html"));
        assertFalse(AppUtils.canOpenFile(context, "https://a.example/"));
    }

    /** A fourth download that makes progress takes the oldest running one's top place; that one stays listed. */
    @Test
    public void aDisplacedRunningDownloadStaysInTheStoredIds() {
        Context context = RuntimeEnvironment.getApplication();
        // Ids 9001 to 9004 are fed to both stores in order with the same value 100, so 9004
        // arrives while the three before it are already held.
        for (int id = 9001; id <= 9004; id++) {
            FavoriteStore.getInstance(context).moveId(context, id, 100);
            RecentIdStore.getInstance(context).recordId(context, id, 100);
        }
        assertTrue(FavoriteStore.getInstance(context).getIds(context).contains(9001));
        assertTrue(RecentIdStore.getInstance(context).getIds(context).contains(9001));
    }

    /** A config refresh resets the cached reads, so the next read takes the new value. */
    @Test
    public void aCacheResetTakesTheNewPrimaryDFlag() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            // Each config change is followed by resetCache, because RemoteConfig keeps the value
            // it read. The same entry going from false to true shows the second read is not served
            // from the cache.
            RemoteHostingConfig.getInstance().setConfigJson("{\"\":false}");
            RemoteConfig.resetCache();
            assertFalse(RemoteConfig.isFlagPrimaryD(context));
            RemoteHostingConfig.getInstance().setConfigJson("{\"\":true}");
            RemoteConfig.resetCache();
            assertTrue(RemoteConfig.isFlagPrimaryD(context));
        } finally {
            RemoteHostingConfig.getInstance().setConfigJson(null);
            RemoteConfig.resetCache();
        }
    }

    /** The rename dialog tells the caller's listener of a file it renamed. */
    @Test
    public void theRenameDialogReportsTheRenamedFileToItsListener() throws Exception {
        // The dialog is built from a wrapper of the application that carries the app theme, rather
        // than from the bare application context.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        File dir = new File(context.getFilesDir(), "rename");
        dir.mkdirs();
        new File(dir, "old.mp4").createNewFile();
        Record record = new Record();
        record.setFilePath(dir.getAbsolutePath());
        // The record holds the folder in filePath and the current name in rawText; old.mp4 was
        // created above, so there is a real file to rename.
        record.setRawText("old.mp4");
        List<File> renamed = new ArrayList<>();

        FileActions.showRenameDialogWithListener(context, record, "Rename", "exists", null, new HashMap<>(),
                (from, to) -> renamed.add(to));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_file_name)).setText("new");
        // Typing "new" and pressing the positive button renames old.mp4 to new.mp4, so the
        // listener's target keeps the old extension.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(1, renamed.size());
        assertEquals(new File(dir, "new.mp4"), renamed.get(0));
    }
}
