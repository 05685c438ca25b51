/*
 * Runs one sequence on the shared BookmarkStore singleton: two adds, a refused duplicate, an
 * in-place edit and a removal through saveLink. Each check reads the list back with getBookmarks,
 * so every assertion depends on the calls before it having run in order.
 */
package app.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.history.HistoryEntry;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookmarkStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a HistoryEntry that carries only a URL and a title.
     */
    private static HistoryEntry entry(String url, String title) {
        HistoryEntry e = new HistoryEntry();
        e.setUrl(url);
        e.setTitle(title);
        return e;
    }

    @Test
    public void aUrlIsBookmarkedOnceAndEditsKeepItsPlace() {
        BookmarkStore store = BookmarkStore.getInstance();
        assertTrue(store.add(context, entry("https://a.example/", "A")));
        store.add(context, "https://b.example/", "B");
        // The same URL with a new title is refused, so duplicates are judged by URL, not title.
        assertFalse(store.add(context, entry("https://a.example/", "A again")));

        store.update(context, "https://a.example/", entry("https://a2.example/", "A2"));
        List<HistoryEntry> list = store.getBookmarks(context);
        assertEquals(2, list.size());
        // The edited entry is still at index 0, showing update replaces it where it stood instead
        // of appending.
        assertEquals("https://a2.example/", list.get(0).getUrl());
        assertEquals("A2", list.get(0).getTitle());

        // The home page tile menu takes a tile away.
        store.saveLink(context, "https://a2.example/");
        list = store.getBookmarks(context);
        // saveLink on a bookmarked URL takes it out, so only B is left.
        assertEquals(1, list.size());
        assertEquals("https://b.example/", list.get(0).getUrl());
    }
}
