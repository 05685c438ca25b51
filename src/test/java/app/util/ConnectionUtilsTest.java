/*
 * Checks two ConnectionUtils uses of shared state. One is URL rules compiled from regexes in the
 * remote config; the other is media items saved as the entries DownloadHelper keeps for a page
 * URL. The config and the entry store are both singletons, so tearDown clears them after each
 * test.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.download.DownloadHelper;
import app.hosting.RemoteHostingConfig;
import app.model.MediaItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConnectionUtilsTest {

    @After
    public void tearDown() {
        RemoteHostingConfig.getInstance().setConfigJson(null);
        DownloadHelper.getInstance().clearEntries();
    }

    @Test
    public void ruleMatchesOnlyUrlsOfItsRemoteRegex() {
        Context context = RuntimeEnvironment.getApplication();
        // After Java and JSON unescaping, the primary rule is ^https?://(www\.)?a\.example/, which
        // is anchored at the start, so a.example later in a b.example path does not match. The
        // video-page rule "([" is an unclosed group and cannot compile.
        RemoteHostingConfig.getInstance().setConfigJson(
                "{\"rule_inject_primary\":\"^https?://(www\\\\.)?a\\\\.example/\",\"rule_video_page\":\"([\"}");
        assertTrue(ConnectionUtils.shouldInjectPrimary(context, "https://www.a.example/watch?v=1"));
        assertFalse(ConnectionUtils.shouldInjectPrimary(context, "https://b.example/a.example/"));
        // no regex for the rule, or a broken one: nothing matches
        assertFalse(ConnectionUtils.shouldInjectTertiary(context, "https://www.a.example/watch?v=1"));
        assertFalse(ConnectionUtils.isVideoPage(context, "https://www.a.example/watch?v=1"));
    }

    @Test
    public void savedItemsBecomeThePageEntries() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        List<MediaItem> items = new ArrayList<>();
        MediaItem item = new MediaItem();
        item.setUrl("https://cdn.example/v.mp4");
        item.setPageUrl("https://a.example/watch");
        item.setTitle("clip");
        item.setSize(1234);
        items.add(item);
        // The page URL passed here is the key the saved entries are counted under, and it is the
        // same string as the item's own page URL.
        ConnectionUtils.saveItems(activity, "https://a.example/watch", "", items, null);
        assertEquals(1, DownloadHelper.getInstance().countEntries("https://a.example/watch"));
        // resetUrlState drops the entries stored for that page, taking the count from 1 back to 0.
        ConnectionUtils.resetUrlState("https://a.example/watch");
        assertEquals(0, DownloadHelper.getInstance().countEntries("https://a.example/watch"));
    }
}
