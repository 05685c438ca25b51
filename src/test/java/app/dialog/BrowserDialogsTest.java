package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.bridge.JsBridge;
import app.browser.ui.BrowserActivityTest;
import app.hosting.RemoteHostingConfig;
import app.util.AppSettings;
import hd.video.downloader.app.hdvideodownloaderapp.R;
import video.downloader.hd.activity.MainActivity;

/** The browser's download dialogs, opened the way the tab opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserDialogsTest {

    @After
    public void reset() {
        RemoteHostingConfig.getInstance().setConfigJson(null);
        // the gate's "asked once" flag
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setChecked(false);
    }

    private static MainActivity start() throws Exception {
        return BrowserActivityTest.start(Robolectric.buildActivity(MainActivity.class));
    }

    /** Opens a page and answers the first-page keyword confirmation (see BrowserActivityTest). */
    private static WebView open(MainActivity activity, String url) {
        activity.openUrlInCurrentTab(url);
        BrowserActivityTest.confirmIfAsked();
        return activity.tabManager.getCurrentTab().getWebView();
    }

    /** The view of the shown drawer that holds the given view id, or null. */
    private static View drawerWith(MainActivity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return shownWith(activity, id);
    }

    private static View shownWith(MainActivity activity, int id) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && fragment.getView() != null && fragment.getView().findViewById(id) != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * A page of a site the app cannot download from starts (SniffWebViewClient.onPageStarted ->
     * DownloadGate): the progress drawer shows while the no-copyright ad loads, then the inquiry
     * asks; only its "yes" opens the status-saver offer. (The start condition compares the URL
     * with a hidden prefix + the remote "hidden_page_marker", so the test gives that marker.)
     */
    @Test
    public void anUnsupportedSiteAsksFirstAndYesOffersTheStatusSaver() throws Exception {
        MainActivity activity = start();
        RemoteHostingConfig.getInstance().setConfigJson("{\"hidden_page_marker\":\"marker-not-in-url\"}");
        androidx.fragment.app.BaseApplication.getNotifiedSites().clear();
        String url = "http://127.0.0.1/unsupported/page";
        WebView web = open(activity, url);
        // the page starts: the WebView tells its client
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        // (the wait ends at the timer's first tick when the ad has already failed; look before it)
        activity.getSupportFragmentManager().executePendingTransactions();
        View progress = shownWith(activity, R.id.download_drawer_layout);
        assertNotNull(progress);
        assertEquals(url, ((TextView) progress.findViewById(R.id.title)).getText().toString());

        View inquiry = null;
        for (int i = 0; i < 40 && inquiry == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            inquiry = drawerWith(activity, R.id.layout_yes);
        }
        assertNotNull(inquiry);
        assertNull(drawerWith(activity, R.id.download_drawer_layout));
        assertNull(drawerWith(activity, R.id.picker_title));

        inquiry.findViewById(R.id.layout_yes).performClick();
        assertNull(drawerWith(activity, R.id.layout_yes));
        View offer = drawerWith(activity, R.id.picker_title);
        assertNotNull(offer);
        String title = ((TextView) offer.findViewById(R.id.picker_title)).getText().toString();
        assertTrue(title, title.endsWith(" videos cannot be downloaded") && !title.contains("YouTube"));
        assertTrue(AppSettings.getInstance(activity).isChecked());
    }

    /**
     * The page script reports a media id it has to look up (GetPear.moon): the tab shows the
     * progress drawer with the page title (Robolectric's WebView gives the URL as title); a tap
     * takes it away.
     */
    @Test
    public void thePageScriptsLookupShowsTheProgressDrawerWithThePageTitle() throws Exception {
        MainActivity activity = start();
        WebView web = open(activity, "http://127.0.0.1/watch/clip");

        ((JsBridge) shadowOf(web).getJavascriptInterface("GetPear")).moon("", web.getUrl());
        View progress = drawerWith(activity, R.id.download_drawer_layout);
        assertNotNull(progress);
        assertEquals(web.getTitle(), ((TextView) progress.findViewById(R.id.title)).getText().toString());

        progress.performClick();
        assertNull(drawerWith(activity, R.id.download_drawer_layout));
    }
}
