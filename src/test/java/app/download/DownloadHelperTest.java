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
}
