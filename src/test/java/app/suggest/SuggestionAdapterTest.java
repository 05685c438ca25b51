/*
 * Checks that SuggestionAdapter's filter first offers the typed text as a search row, then the
 * saved pages that match it. A URL that is both bookmarked and visited is expected only once. The
 * test seeds the bookmark and history singletons directly and reads the adapter once filtering is
 * done.
 */
package app.suggest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.bookmark.BookmarkStore;
import app.history.HistoryRepository;
import hd.video.downloader.app.hdvideodownloaderapp.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SuggestionAdapterTest {

    @Test
    public void typedTextIsOfferedAsASearchThenMatchingBookmarksAndVisitedPagesOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BookmarkStore.getInstance().add(context, "https://videos.example/", "Videos");
        HistoryRepository.getInstance().addEntry(context, "https://videos.example/", "Videos again");
        HistoryRepository.getInstance().addEntry(context, "https://news.example/", "News");
        HistoryRepository.getInstance().addEntry(context, "https://more-videos.example/", "More");

        SuggestionAdapter adapter = new SuggestionAdapter(context);
        adapter.getFilter().filter("video");
        long end = System.currentTimeMillis() + 5000;
        // Filtering runs off the main thread and publishes its results through the main looper.
        // The loop therefore sleeps briefly and drains the paused looper until rows appear, giving
        // up after five seconds.
        while (adapter.getCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Three rows are expected: the search row for "video", videos.example (bookmark and
        // history merged) and more-videos.example. news.example does not contain the text.
        assertEquals(3, adapter.getCount());
        assertEquals("video", adapter.getItem(0).getTitle());
        assertEquals(context.getString(R.string.suggestion), adapter.getItem(0).getUrl());
        assertEquals("https://videos.example/", adapter.getItem(1).getUrl());
        assertEquals("https://more-videos.example/", adapter.getItem(2).getUrl());
    }
}
