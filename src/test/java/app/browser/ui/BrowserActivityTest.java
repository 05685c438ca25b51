/*
 * End-to-end tests of the browser screen through MainActivity under Robolectric. Each test starts
 * the activity with start, which waits for a current tab, then acts through real views, dialogs
 * and intents and checks the tab manager, WebViews and stores. Results posted to the main looper
 * are awaited with waitFor, which idles the looper and polls a condition, and confirmIfAsked
 * clicks through the confirmation that may follow a navigation. Stores such as BookmarkStore and
 * HistoryRepository are singletons the activity also uses, so tests seed and read them directly.
 */
package app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import app.browser.LightningView;
import app.model.RecordInfo;
import hd.video.downloader.app.hdvideodownloaderapp.R;
import video.downloader.hd.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserActivityTest {

    /** Runs the main looper until the condition holds (background work posts back to it). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second wall-clock deadline; each pass idles the looper, checks, then sleeps 20 ms so
        // background threads can post, giving at most about 500 checks.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked only after idling, so results posted just before the check
            // are seen.
            if (condition.call()) return;
            Thread.sleep(20);
        }
        // Reaching the deadline fails the test with an AssertionError instead of returning.
        throw new AssertionError("timed out");
    }

    /**
     * setup runs create, start and resume; the first tab may appear only after posted work runs,
     * so this blocks until a current tab exists.
     */
    public static MainActivity start(ActivityController<MainActivity> controller) throws Exception {
        MainActivity activity = controller.setup().get();
        waitFor(() -> activity.tabManager.getCurrentTab() != null);
        return activity;
    }

    /**
     * The first page a user opens goes through the keyword confirmation (app.rating.DialogHelper):
     * with the app's keyword list it asks once, and the answer is kept.
     */
    public static void confirmIfAsked() {
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing androidx AlertDialog with a positive button and no et_name field counts;
        // the et_name check keeps the add-bookmark dialog, which has that field, from being
        // clicked here.
        if (dialog instanceof AlertDialog && dialog.isShowing()
                && ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE) != null
                && dialog.findViewById(R.id.et_name) == null) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The list inside a popup window (the menu rows). */
    private static android.widget.ListView listIn(View view) {
        // Depth-first: returns the view itself if it is a ListView, otherwise the first ListView
        // found among its children in order, or null when there is none.
        if (view instanceof android.widget.ListView) return (android.widget.ListView) view;
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // group.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.ListView list = listIn(((android.view.ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    private static String currentUrl(BrowserActivity activity) {
        return activity.tabManager.getCurrentTab().getWebView().getUrl();
    }

    @Test
    public void mainActivityShowsTheHomePage() throws Exception {
        MainActivity activity = start(Robolectric.buildActivity(MainActivity.class));
        LightningView tab = activity.tabManager.getCurrentTab();
        // The start tab shows about:blank with the native ad view visible, and its root view sits
        // directly under content_frame.
        assertEquals("about:blank", tab.getWebView().getUrl());
        assertEquals(View.VISIBLE, tab.getRootView().findViewById(R.id.native_view).getVisibility());
        assertTrue(tab.getRootView().getParent() == activity.findViewById(R.id.content_frame));
    }

    @Test
    public void aTypedUrlLoadsInTheCurrentTab() throws Exception {
        MainActivity activity = start(Robolectric.buildActivity(MainActivity.class));
        EditText urlBar = activity.findViewById(R.id.url_bar);
        urlBar.setText("https://example.com/page");
        // IME_ACTION_GO imitates pressing Go on the keyboard, which submits the bar's text.
        urlBar.onEditorAction(EditorInfo.IME_ACTION_GO);
        confirmIfAsked();

        LightningView tab = activity.tabManager.getCurrentTab();
        assertEquals("https://example.com/page", tab.getWebView().getUrl());
        // Once a real page is open the tab's native ad view is GONE, not just invisible.
        assertEquals(View.GONE, tab.getRootView().findViewById(R.id.native_view).getVisibility());
    }

    /**
     * Words are sent to the search engine, encoded (URLUtil.composeSearchUrl; where the query
     * stands depends on UrlNormalizer.searchUrl, a hidden string).
     */
    @Test
    public void typedWordsAreSearched() throws Exception {
        MainActivity activity = start(Robolectric.buildActivity(MainActivity.class));
        EditText urlBar = activity.findViewById(R.id.url_bar);
        urlBar.setText("funny cats");
        urlBar.onEditorAction(EditorInfo.IME_ACTION_GO);
        confirmIfAsked();
        // Only the encoded query is pinned: the space must have become a plus sign.
        assertTrue(currentUrl(activity).contains("funny+cats"));
    }

    @Test
    public void aSecondTabOpensSwitchesAndCloses() throws Exception {
        MainActivity activity = start(Robolectric.buildActivity(MainActivity.class));
        activity.openUrlInCurrentTab("https://first.example/");
        confirmIfAsked();

        // view_tabs opens the tab drawer as a dialog; idling lets it show before getLatestDialog
        // picks it up.
        activity.findViewById(R.id.view_tabs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog drawer = ShadowDialog.getLatestDialog();
        drawer.findViewById(R.id.view_add_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.tabManager.getTabCount());
        // The new tab is added at index 1 and becomes current.
        assertEquals(1, activity.tabManager.getCurrentTabIndex());

        RecyclerView list = drawer.findViewById(R.id.tabs_list);
        // A RecyclerView makes view holders only after layout, so it is measured and laid out at
        // 480 by 800 before position 0 is fetched.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tab_item_background).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.tabManager.getCurrentTabIndex());
        assertEquals("https://first.example/", currentUrl(activity));

        // Closing the second tab leaves the first, already current, still showing its page.
        activity.closeTabAt(1);
        assertEquals(1, activity.tabManager.getTabCount());
        assertEquals("https://first.example/", currentUrl(activity));
    }

    @Test
    public void aBookmarkIsAddedListedAndOpened() throws Exception {
        MainActivity activity = start(Robolectric.buildActivity(MainActivity.class));
        LightningView tab = activity.tabManager.getCurrentTab();
        GridView tiles = tab.getRootView().findViewById(R.id.gv_website);
        waitFor(() -> tiles.getAdapter().getCount() > 0);
        // The add tile is the one whose RecordInfo index is 7; the loop keeps the last match.
        int addTile = -1;
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            if (((RecordInfo) tiles.getAdapter().getItem(i)).getIndex() == 7) addTile = i;
        }
        // performItemClick goes straight to the grid's item click listener, which shows the dialog
        // with et_name and et_address.
        tiles.performItemClick(null, addTile, addTile);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("Example");
        ((EditText) dialog.findViewById(R.id.et_address)).setText("https://bookmarked.example/");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the drawer lists the stored bookmarks when it opens
        waitFor(() -> app.bookmark.BookmarkStore.getInstance().getBookmarks(activity).size() == 1);
        // Waiting on the store first means the add has finished before the bookmarks drawer builds
        // its list.
        activity.findViewById(R.id.iv_bookmarks).performClick();
        RecyclerView list = activity.findViewById(R.id.right_drawer_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Clicking the row opens its URL in the current tab, which may raise the confirmation
        // again.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        confirmIfAsked();
        assertEquals("https://bookmarked.example/", currentUrl(activity));
    }

    /**
     * BrowserPresenter.saveTabs writes each tab's WebView state into SAVED_TABS.parcel; the next
     * start reads it back. (saveTabs leaves out tabs whose URL matches the confirmation keyword
     * list; with the shipped default keyword, "", that is every URL, so here the parcel is
     * written the way saveTabs writes it.)
     */
    @Test
    public void savedTabsComeBackWhenTheScreenStartsAgain() throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        android.os.Bundle saved = new android.os.Bundle();
        String[] urls = {"https://one.example/", "https://two.example/"};
        // Each URL gets its own WebView with one history entry, saved under WEBVIEW_ plus its
        // index: WEBVIEW_0 and WEBVIEW_1.
        for (int i = 0; i < urls.length; i++) {
            android.webkit.WebView webView = new android.webkit.WebView(context);
            webView.loadUrl(urls[i]);
            shadowOf(webView).pushEntryToHistory(urls[i]);
            android.os.Bundle state = new android.os.Bundle();
            webView.saveState(state);
            saved.putBundle("WEBVIEW_" + i, state);
        }
        app.util2.SavedTabsStore.saveBundle(context, saved, "SAVED_TABS.parcel");

        MainActivity activity = start(Robolectric.buildActivity(MainActivity.class));
        // Restoring can finish after posted work runs, so the test waits for exactly two tabs.
        waitFor(() -> activity.tabManager.getTabCount() == 2);
        // A set comparison ignores which tab index each URL lands at.
        java.util.Set<String> restored = new java.util.HashSet<>();
        restored.add(activity.tabManager.getTab(0).getWebView().getUrl());
        restored.add(activity.tabManager.getTab(1).getWebView().getUrl());
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(urls)), restored);
        // The parcel is gone from filesDir after the restore, so the same tabs are read only once.
        assertTrue(!new java.io.File(activity.getFilesDir(), "SAVED_TABS.parcel").exists());
    }

    @Test
    public void aUrlHandedInByAnIntentOpensInANewTab() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = start(controller);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setData(Uri.parse("https://shared.example/video"));
        // newIntent delivers the URL to the running activity; it opens in a new tab, making two,
        // and that tab becomes current.
        controller.newIntent(intent);
        confirmIfAsked();

        assertEquals(2, activity.tabManager.getTabCount());
        assertEquals("https://shared.example/video", currentUrl(activity));
    }

    @Test
    public void aVisitedPageIsRecordedAndListedOnTheHomePage() throws Exception {
        MainActivity activity = start(Robolectric.buildActivity(MainActivity.class));
        LightningView tab = activity.tabManager.getCurrentTab();
        // Runs the WebViewClient page-load callbacks for the home tab before it navigates.
        shadowOf(tab.getWebView()).performSuccessfulPageLoadClientCallbacks();
        activity.openUrlInCurrentTab("https://visited.example/");
        confirmIfAsked();
        // Waiting for exactly one entry, the visited page, also shows the about:blank start page
        // was not recorded.
        waitFor(() -> app.history.HistoryRepository.getInstance().loadAll(activity).size() == 1);
        assertEquals("https://visited.example/",
                app.history.HistoryRepository.getInstance().loadAll(activity).get(0).getUrl());

        activity.openHomeTab();
        LightningView home = activity.tabManager.getCurrentTab();
        android.widget.ListView recent = home.getRootView().findViewById(R.id.list_view);
        // refreshHistory reloads the recent list; rl_history is visible once the list has a row.
        home.refreshHistory();
        waitFor(() -> recent.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, home.getRootView().findViewById(R.id.rl_history).getVisibility());
    }

    /** Media found for the current tab's page show as rows, with quality and size, in the download panel it opens. */
    @Test
    public void mediaFoundForTheCurrentPageShowInTheDownloadPanel() throws Exception {
        MainActivity activity = start(Robolectric.buildActivity(MainActivity.class));
        activity.openUrlInCurrentTab("http://127.0.0.1/watch/clip");
        confirmIfAsked();
        String page = currentUrl(activity);
        // The 720 passed here is what the row's 720p label is checked against.
        app.model.MediaItem hd = app.download.NetUtils.createDownloadTask("http://127.0.0.1/media/clip-720.mp4", page, "clip", 720, 12000, "");
        // The size is set before the entries are handed over, so the row shows it as
        // formatFileSize renders it.
        hd.setSize(3000000L);
        app.download.DownloadHelper.getInstance().updateEntries(activity, page, java.util.Collections.singletonList(hd));

        activity.showDownloadPanel(R.layout.download_drawer, 2);
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.lv_download_items);
        assertEquals(1, rows.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row whose texts can be read.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("720p", ((android.widget.TextView) row.findViewById(R.id.tv_resolution)).getText().toString());
        assertEquals(android.text.format.Formatter.formatFileSize(activity, 3000000L),
                ((android.widget.TextView) row.findViewById(R.id.size)).getText().toString());
    }

    @Test
    public void backAndForwardMoveThroughTheTabsPages() throws Exception {
        MainActivity activity = start(Robolectric.buildActivity(MainActivity.class));
        android.webkit.WebView web = activity.tabManager.getCurrentTab().getWebView();
        activity.openUrlInCurrentTab("https://one.example/");
        confirmIfAsked();
        // The shadow WebView's back and forward list is filled by hand, so iv_back and iv_forward
        // have entries to move between.
        shadowOf(web).pushEntryToHistory("https://one.example/");
        activity.openUrlInCurrentTab("https://two.example/");
        shadowOf(web).pushEntryToHistory("https://two.example/");

        activity.findViewById(R.id.iv_back).performClick();
        // Back then forward land on one and then two, so the buttons move through the WebView's
        // own history.
        assertEquals("https://one.example/", web.getUrl());
        activity.findViewById(R.id.iv_forward).performClick();
        assertEquals("https://two.example/", web.getUrl());
    }

    /**
     * Back with no page to go back to opens the quit prompt; its RESULT_OK opens the quit card,
     * which (with no quit ad to show) closes and takes the browser with it.
     */
    @Test
    public void backOnTheFirstPageAsksToQuitAndQuitsOnOk() throws Exception {
        MainActivity activity = start(Robolectric.buildActivity(MainActivity.class));
        // With nothing to go back to, back starts QuitConfirmAdActivity for a result instead of
        // finishing.
        activity.onBackPressed();
        org.robolectric.shadows.ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(video.downloader.hd.videodownloaderhd.activity.QuitConfirmAdActivity.class.getName(),
                prompt.intent.getComponent().getClassName());
        assertTrue(!activity.isFinishing());

        // receiveResult feeds RESULT_OK into onActivityResult, which starts the quit card while
        // the browser stays open.
        shadowOf(activity).receiveResult(prompt.intent, android.app.Activity.RESULT_OK, new Intent());
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(app.lp.quit.activity.QcQuitCardActivity.class.getName(), card.getComponent().getClassName());
        assertTrue(!activity.isFinishing());
        // Setting up the card runs its lifecycle; only after that is the browser finishing, so the
        // card's start is what closes it.
        Robolectric.buildActivity(app.lp.quit.activity.QcQuitCardActivity.class, card).setup();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeAllInTheTabDrawerKeepsOnlyTheCurrentTab() throws Exception {
        MainActivity activity = start(Robolectric.buildActivity(MainActivity.class));
        // Two more home tabs make three, and switching to index 1 picks the middle one, so keeping
        // the current tab cannot be confused with keeping the first or last.
        activity.openHomeTab();
        activity.openHomeTab();
        activity.onTabSwitched(1);
        LightningView current = activity.tabManager.getCurrentTab();

        activity.findViewById(R.id.view_tabs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_delete_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.tabManager.getTabCount());
        // Identity, not equality: the very same LightningView object survives.
        assertTrue(current == activity.tabManager.getCurrentTab());
    }

    /** A bookmark shows as a home page tile; its long-press menu takes it away. */
    @Test
    public void aBookmarkTileIsRemovedFromItsMenu() throws Exception {
        MainActivity activity = start(Robolectric.buildActivity(MainActivity.class));
        // Added through the store directly; refreshSpeedDials rebuilds the tiles so the bookmark
        // appears first, with index 5.
        app.bookmark.BookmarkStore.getInstance().add(activity, "https://gone.example/", "Gone");
        LightningView tab = activity.tabManager.getCurrentTab();
        tab.refreshSpeedDials();
        GridView tiles = tab.getRootView().findViewById(R.id.gv_website);
        waitFor(() -> ((RecordInfo) tiles.getAdapter().getItem(0)).getIndex() == 5);

        // The long-click listener is called directly; the menu it opens is a popup, found as the
        // newest view the window manager holds.
        tiles.getOnItemLongClickListener().onItemLongClick(tiles, tiles, 0, 0);
        java.util.List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl)
                org.robolectric.shadow.api.Shadow.extract(activity.getWindowManager())).getViews();
        android.widget.ListView menu = listIn(windows.get(windows.size() - 1));
        // Row 1 of that menu is the remove action.
        menu.performItemClick(null, 1, menu.getAdapter().getItemId(1));
        // Tile 0 changing index shows the grid was rebuilt without the bookmark.
        waitFor(() -> ((RecordInfo) tiles.getAdapter().getItem(0)).getIndex() != 5);
        assertTrue(app.bookmark.BookmarkStore.getInstance().getBookmarks(activity).isEmpty());
    }

    /**
     * Media found for a page (two streams, as the page parsers hand them to CoreService) show the
     * download button; its panel lists them, a row is chosen and renamed, and the panel's download
     * control fetches that stream whole under the new name into the download folder, where the
     * downloads lists show it; its finished row opens the player. The rules that tell two links of a
     * page apart are hidden (blank), so DownloadHelper takes the second link for a fresher link of
     * the first: one row, the second link.
     */
    @Test
    public void aFoundItemIsChosenRenamedAndDownloadedFromThePanel() throws Exception {
        // TestServer serves files under /file/N, and content(50000) gives the bytes expected back,
        // so the saved file is compared byte for byte.
        app.engine.TestServer server = new app.engine.TestServer();
        // RecentIdStore reads its ids under a hidden (blank) preference key, under which the other
        // stores write their JSON too: made before them, it starts empty.
        app.util.RecentIdStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // The finally block stops the engine and the server even when an assertion fails, so later
        // tests do not inherit them.
        try {
            MainActivity activity = start(Robolectric.buildActivity(MainActivity.class));
            app.engine.EngineTestSupport.startEngine(activity.getApplication());
            // as MyCustomApp does at start
            app.download.DownloadTaskHelper.setAppContext(activity.getApplication());
            activity.openUrlInCurrentTab(server.url("/watch/clip"));
            confirmIfAsked();
            String page = currentUrl(activity);
            com.liulishuo.filedownloader.services.CoreService.notifyResult(activity, page, "", java.util.Arrays.asList(
                    app.download.NetUtils.createDownloadTask(server.url("/file/30000"), page, "clip", 720, 12000, ""),
                    app.download.NetUtils.createDownloadTask(server.url("/file/50000"), page, "clip", 480, 12000, "")), null);
            // the size lookup reads hidden (blank) header names: it ends with size 0, posted as an ItemEvent
            waitFor(() -> app.download.DownloadHelper.getInstance().getEntries(page).get(0).getSize() == 0);
            shadowOf(Looper.getMainLooper()).idle();
            View fab = activity.findViewById(R.id.fab_download);
            // The download button is visible now that media exist for the page.
            assertEquals(View.VISIBLE, fab.getVisibility());
            fab.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            android.app.Dialog panel = ShadowDialog.getLatestDialog();
            android.widget.ListView rows = panel.findViewById(R.id.lv_download_items);
            assertEquals(1, rows.getAdapter().getCount());
            // a size found later reaches the open panel
            app.model.MediaItem sized = app.download.NetUtils.createTask(server.url("/file/50000"), page, 2, "", "");
            sized.setSize(50000);
            org.greenrobot.eventbus.EventBus.getDefault().post(new app.message.ItemEvent(sized));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(android.text.format.Formatter.formatFileSize(activity, 50000), ((android.widget.TextView)
                    rows.getAdapter().getView(0, null, rows).findViewById(R.id.size)).getText().toString());
            // Clicking downloadLayout on the row chooses it; the rename view then shows that item.
            rows.getAdapter().getView(0, null, rows).findViewById(R.id.downloadLayout).performClick();
            View rename = panel.findViewById(R.id.drawer_rename_view);
            rename.findViewById(R.id.tv_rename).performClick();
            // The rename prompt is a framework AlertDialog whose custom view is the EditText being
            // filled.
            android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText("my clip.mp4");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("my clip.mp4", ((android.widget.TextView) rename.findViewById(R.id.tv_name)).getText().toString());

            String folder = app.util.FileHelper.getSavePath(activity);
            // the folder an earlier test of this process chose stays chosen: it gets free space as well
            org.robolectric.shadows.ShadowStatFs.registerStats(folder, 1 << 20, 1 << 20, 1 << 20);
            java.io.File file = new java.io.File(folder, "my clip.mp4");
            // btn_download closes the panel and starts the transfer; the file must reach exactly
            // 50000 bytes within 30 seconds.
            panel.findViewById(R.id.btn_download).performClick();
            assertTrue(!panel.isShowing());
            assertTrue(app.engine.EngineTestSupport.waitFor(() -> file.length() == 50000, 30000));
            org.junit.Assert.assertArrayEquals(app.engine.TestServer.content(50000), java.nio.file.Files.readAllBytes(file.toPath()));
            // A host activity from DownloadFlowTest builds the downloads lists; its finished list
            // must show a row named my clip.mp4 within 10 seconds.
            app.download.finished.DownloadFlowTest.HostActivity lists =
                    Robolectric.buildActivity(app.download.finished.DownloadFlowTest.HostActivity.class).setup().get();
            assertTrue(app.engine.EngineTestSupport.waitFor(() -> app.download.finished.DownloadFlowTest.row(lists.finished, "my clip.mp4") != null, 10000));
            // a video record: its finished row opens the app's player
            app.download.finished.DownloadFlowTest.row(lists.finished, "my clip.mp4").findViewById(R.id.item_layout).performClick();
            assertEquals(video.downloader.hd.activity.MyPlayerActivity.class.getName(),
                    shadowOf(lists).getNextStartedActivity().getComponent().getClassName());
        } finally {
            app.engine.EngineTestSupport.stopEngine();
            server.stop();
        }
    }

    /** Settings post RefreshEvent when the language or the paid state changes: the browser is built again. */
    @Test
    public void aRefreshEventRebuildsTheScreen() throws Exception {
        MainActivity activity = start(Robolectric.buildActivity(MainActivity.class));
        org.greenrobot.eventbus.EventBus.getDefault().post(new event.RefreshEvent());
        // No looper idle is needed: by the time post returns, the activity is finishing and a
        // fresh MainActivity has been started.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
