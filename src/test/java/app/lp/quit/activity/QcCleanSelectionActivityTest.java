/*
 * Drives the clean-selection screen with a header entry and two real temporary video files passed
 * as the "videoFiles" extra, selects one file, confirms deletion in the dialog, and checks the
 * activity's result and the files on disk. The selected count, the result's cleanVideoSize and
 * which file remains all tie back to the sizes given to video().
 */
package app.lp.quit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.VideoFile;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import hd.video.downloader.app.hdvideodownloaderapp.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QcCleanSelectionActivityTest {

    /**
     * Writes size zero bytes to a temp file so there is a real file to delete, and records the
     * same size on the entry.
     */
    private static VideoFile video(String name, int size) throws Exception {
        File file = File.createTempFile(name, ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        VideoFile video = new VideoFile();
        video.name = name;
        video.path = file.getPath();
        video.sizeBytes = size;
        return video;
    }

    @Test
    public void theChosenVideoIsDeletedAndItsSizeReported() throws Exception {
        // A checked entry with no path, listed first under the name "Today"; it still takes an
        // adapter slot.
        VideoFile header = new VideoFile();
        header.checked = true;
        header.name = "Today";
        ArrayList<VideoFile> files = new ArrayList<>();
        files.add(header);
        files.add(video("one", 1000));
        files.add(video("two", 3000));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QcCleanSelectionActivity.class)
                .putExtra("videoFiles", files);

        QcCleanSelectionActivity activity = Robolectric.buildActivity(QcCleanSelectionActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.media_grid);
        assertEquals(3, grid.getAdapter().getItemCount());
        TextView total = activity.findViewById(R.id.tv_total_selected);
        // The checked header is not counted, so the selection starts at 0.
        assertEquals(activity.getString(R.string.selected, "0"), total.getText().toString());

        // Position 2 is "two", the 3000-byte file.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(activity.getString(R.string.selected, "1"), total.getText().toString());

        activity.findViewById(R.id.qc_delete_files).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the confirm click posted to the main thread before the result is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3000L, shadowOf(activity).getResultIntent().getLongExtra("cleanVideoSize", 0));
        File chosen = new File(files.get(2).path);
        // The file can disappear after the result is set, so this polls up to 100 × 20 ms = 2 s.
        for (int i = 0; i < 100 && chosen.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(chosen.exists());
        // The unselected "one" must remain on disk.
        assertTrue(new File(files.get(1).path).exists());
    }
}
