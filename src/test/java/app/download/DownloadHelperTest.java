package app.download;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.model.MediaItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadHelperTest {

    /**
     * A later find that the stream rules (DownloadPolicy.matchesPair) take for the same stream does not
     * add a row: the stored entry takes the fresher URL. With the rules' literals hidden every pair
     * matches, so a page keeps one entry.
     */
    @Test
    public void aLaterFindOfTheSameStreamRefreshesTheStoredEntry() {
        Context context = RuntimeEnvironment.getApplication();
        String page = "http://127.0.0.1/watch/other";
        MediaItem first = NetUtils.createDownloadTask("http://127.0.0.1/media/a.mp4?t=1", page, "clip", 480, 0, "");
        first.setSize(10L);
        MediaItem again = NetUtils.createDownloadTask("http://127.0.0.1/media/a.mp4?t=2", page, "clip", 480, 0, "");
        again.setSize(10L);
        List<MediaItem> found = new ArrayList<>();
        found.add(first);
        found.add(again);

        DownloadHelper.getInstance().updateEntries(context, page, found);

        ArrayList<MediaItem> entries = DownloadHelper.getInstance().getEntries(page);
        assertEquals(1, entries.size());
        assertEquals("http://127.0.0.1/media/a.mp4?t=2", entries.get(0).getUrl());
    }

    /** Entries with a height come first, highest first, whatever the sizes of those without one. */
    @Test
    public void entriesWithAndWithoutHeightSortInOneOrder() {
        String page = "http://127.0.0.1/watch/heights";
        List<MediaItem> found = new ArrayList<>();
        int[][] heightAndSize = {{720, 1}, {0, 5}, {480, 10}};
        for (int[] f : heightAndSize) {
            MediaItem item = NetUtils.createDownloadTask("http://127.0.0.1/media/" + f[0] + ".mp4", page, "clip", f[0], 0, "");
            item.setSize(f[1]);
            found.add(item);
        }
        // The hidden stream rules take every later find for the same stream, so the stored list is filled directly.
        DownloadHelper.getInstance().updateEntries(RuntimeEnvironment.getApplication(), page, found.subList(0, 1));
        DownloadHelper.getInstance().getEntries(page).addAll(found.subList(1, 3));

        ArrayList<MediaItem> sorted = DownloadHelper.getInstance().getSortedEntries(page);
        assertEquals(720, sorted.get(0).getHeight());
        assertEquals(480, sorted.get(1).getHeight());
        assertEquals(0, sorted.get(2).getHeight());
    }
}
