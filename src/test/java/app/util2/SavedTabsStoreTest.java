/*
 * Round-trips a Bundle of per-tab Bundles through SavedTabsStore under one file name: save, load,
 * delete, then load again. Nested values survive the file, and after delete loadBundle returns
 * null rather than an empty Bundle.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SavedTabsStoreTest {

    @Test
    public void savedTabBundlesComeBackFromTheirFileUntilDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle tab = new Bundle();
        tab.putString("URL_KEY", "https://a.example/");
        tab.putLong("TIME_KEY", 42L);
        Bundle all = new Bundle();
        // Tabs are stored as nested Bundles under keys such as WEBVIEW_0, so the file holds a
        // Bundle of Bundles.
        all.putBundle("WEBVIEW_0", tab);

        SavedTabsStore.saveBundle(context, all, "SAVED_TABS.parcel");
        Bundle read = SavedTabsStore.loadBundle(context, "SAVED_TABS.parcel");
        assertEquals("https://a.example/", read.getBundle("WEBVIEW_0").getString("URL_KEY"));
        assertEquals(42L, read.getBundle("WEBVIEW_0").getLong("TIME_KEY"));

        SavedTabsStore.deleteBundle(context, "SAVED_TABS.parcel");
        assertNull(SavedTabsStore.loadBundle(context, "SAVED_TABS.parcel"));
    }
}
