/*
 * Checks the history repository's ordering and limits: ten distinct pages are added, the first is
 * revisited with a new title, and the list must stay at ten with that page on top and its new
 * title, while the home page gets only eight.
 */
package app.history;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryRepositoryTest {

    @Test
    public void aRevisitedPageMovesToTheTopAndTheHomePageGetsTheRecentEight() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HistoryRepository repo = HistoryRepository.getInstance();
        for (int i = 0; i < 10; i++) {
            repo.addEntry(context, "https://site" + i + ".example/", "Site " + i);
            // Keeps each add apart in time so the newest-first order is unambiguous.
            Thread.sleep(2);
        }
        repo.addEntry(context, "https://site0.example/", "Site zero");

        List<HistoryEntry> all = repo.loadAll(context);
        assertEquals(10, all.size());
        assertEquals("https://site0.example/", all.get(0).getUrl());
        assertEquals("Site zero", all.get(0).getTitle());
        assertEquals(8, repo.getHistory(context).size());

        // Removing the top entry leaves site9, the last of the first ten adds, on top.
        repo.deleteEntry(context, "https://site0.example/");
        assertEquals("https://site9.example/", repo.loadAll(context).get(0).getUrl());
    }
}
