package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.supprot.design.widgit.activity.FeedbackActivity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.browser.ui.BrowserActivityTest;
import app.hosting.RemoteHostingConfig;
import app.util.SettingsStore;
import hd.video.downloader.app.hdvideodownloaderapp.R;
import video.downloader.hd.activity.MainActivity;

/** The dialogs a tab's back step opens instead of going back (LightningView.goBack). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserPromoDialogsTest {

    @After
    public void reset() {
        RemoteHostingConfig.getInstance().setConfigJson(null);
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).setPinned(false);
    }

    private static MainActivity start() throws Exception {
        return BrowserActivityTest.start(Robolectric.buildActivity(MainActivity.class));
    }

    /** Opens a page (answering the first-page keyword confirmation) and records it in the history. */
    private static WebView visit(MainActivity activity, String url) {
        activity.openUrlInCurrentTab(url);
        BrowserActivityTest.confirmIfAsked();
        WebView web = activity.tabManager.getCurrentTab().getWebView();
        shadowOf(web).pushEntryToHistory(url);
        return web;
    }

    private static void back(MainActivity activity) {
        activity.findViewById(R.id.iv_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean lit(android.app.Dialog sheet, int star) {
        ImageView view = sheet.findViewById(star);
        return shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.lib_rate_star_on;
    }

    /**
     * Leaving YouTube back to another site (remote "en_fake_r" on) shows the rate sheet once, and
     * keeps the page. A tapped star lights the stars up to it (tapping it again lowers the rating
     * by one); the rate text opens feedback (source 2) and closes the sheet.
     */
    @Test
    public void backFromYoutubeShowsTheRateSheetOnceAndItsRateTextOpensFeedback() throws Exception {
        MainActivity activity = start();
        RemoteHostingConfig.getInstance().setConfigJson("{\"en_fake_r\":true}");
        visit(activity, "https://example.com/");
        WebView web = visit(activity, "https://m.youtube.com/watch?v=1");

        back(activity);
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof YoutubeRateDialog && sheet.isShowing());
        assertEquals("https://m.youtube.com/watch?v=1", web.getUrl());

        sheet.findViewById(R.id.iv_yt_star_4).performClick();
        assertTrue(lit(sheet, R.id.iv_yt_star_4) && !lit(sheet, R.id.iv_yt_star_5));
        sheet.findViewById(R.id.iv_yt_star_4).performClick();
        assertTrue(lit(sheet, R.id.iv_yt_star_3) && !lit(sheet, R.id.iv_yt_star_4));

        sheet.findViewById(R.id.rate_tv_yt_rate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(2, feedback.getIntExtra("source", -1));

        back(activity);
        assertTrue(ShadowDialog.getLatestDialog() == sheet);
        assertEquals("https://example.com/", web.getUrl());
    }

    /**
     * On a Google results page whose script handed in suggested sites (Cand.aug), back shows the
     * suggestions (up to remote "pro_times" times) instead of going back; a tapped site opens in
     * the tab.
     */
    @Test
    public void backFromSearchResultsOffersTheSuggestedSitesAndOneOpensInTheTab() throws Exception {
        MainActivity activity = start();
        RemoteHostingConfig.getInstance().setConfigJson("{\"pro_times\":1}");
        visit(activity, "https://first.example/");
        WebView web = visit(activity, "https://www.google.com/search?q=cats");
        ((app.browser.LightningView.SuggestionBridge) shadowOf(web).getJavascriptInterface("Cand"))
                .aug("[{\"title\":\"Cats\",\"url\":\"https://cats.example/\"}]");

        back(activity);
        assertEquals("https://www.google.com/search?q=cats", web.getUrl());
        Fragment drawer = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getView().findViewById(R.id.promote_website_list) != null) {
                drawer = fragment;
            }
        }
        assertNotNull(drawer);
        ListView sites = drawer.getView().findViewById(R.id.promote_website_list);
        assertEquals(1, sites.getAdapter().getCount());

        sites.performItemClick(sites.getAdapter().getView(0, null, sites), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertEquals("https://cats.example/", web.getUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isAdded());
    }
}
