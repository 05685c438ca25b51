/*
 * Checks how status media are listed when the status folder is plain files. The test writes an
 * image, a video and a .nomedia marker into the folder and expects only the two media files. It
 * expects each item to have no URI, its absolute path as its document id, and a MIME type that
 * matches its file extension.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The status folder as plain files (before Android 11): only images and videos are listed, by path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatusFilesTest {

    @Test
    public void listsTheImagesAndVideosOfTheFolderOnly() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        // mkdirs must return true, which proves the folder did not exist before and holds only the
        // three files written below.
        assertTrue(folder.mkdirs());
        Files.write(new File(folder, "a.jpg").toPath(), new byte[]{1});
        Files.write(new File(folder, "c.mp4").toPath(), new byte[]{2});
        // This empty marker file is neither an image nor a video, so it must not appear in the
        // list.
        Files.write(new File(folder, ".nomedia").toPath(), new byte[0]);

        List<MediaItem> items = StatusFiles.listAll();

        // The count is two, so the .nomedia file was left out.
        assertEquals(2, items.size());
        Set<String> seen = new HashSet<>();
        for (MediaItem item : items) {
            // Items from plain files carry no content URI and are found by path instead.
            assertNull(item.getUri());
            assertEquals(new File(folder, item.getDisplayName()).getAbsolutePath(), item.getDocumentId());
            // The name and MIME type are gathered into a set, so the test does not depend on the
            // order in which the folder is listed.
            seen.add(item.getDisplayName() + " " + item.getMimeType());
        }
        assertTrue(seen.contains("a.jpg image/jpeg"));
        assertTrue(seen.contains("c.mp4 video/mp4"));
    }
}
