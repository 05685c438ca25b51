/*
 * Hosts the browser UI. BrowserPresenter (tabManager) owns the tabs and calls back into this
 * screen to swap the visible tab view and to update the URL bar, progress and tab drawer; the tabs
 * and their clients call the public methods below. Input from the toolbar, the URL bar, the
 * drawers and EventBus events is turned into tabManager calls. Found media show in one
 * DrawerDialog panel, whose adapter is kept in panelAdapter so that item updates reach it. Tab
 * pause, resume and saving follow onPause and onResume, and the tabs are cleared on destroy.
 */
package app.browser.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.supprot.design.widgit.life.MainLife;
import android.supprot.design.widgit.life.RateMainLife;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import dialog.DrawerDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.browser.LightningView;
import app.dialog.CopyrightInquiryDialog;
import app.dialog.NoResultDialog;
import app.dialog.UpdateChecker;
import app.download.DownloadHelper;
import app.download2.RecordActions;
import app.finished.ResolutionDrawerAdapter;
import app.event.ListSection;
import app.event.NamedFlag;
import app.event.StatusCode;
import app.event.NetworkChangedEvent;
import app.event.OpenUrlEvent;
import app.history.HistoryEntry;
import app.message.ItemEvent;
import app.prefs.PreferenceReader;
import app.download2.NotificationForwarder;
import app.promo.InquiryDialogManager;
import app.promo.PageMenus;
import app.promo.StartInquiryDialogHelper;
import app.quit.QuitCardHost;
import app.sniff.web.SniffWebViewClient;
import app.util.NetworkUtils;
import app.util.RecordLoader;
import app.util.RecordManager;
import app.util.UrlFilter;
import app.util.UrlNormalizer;
import browser.BrowserPresenter;
import event.RefreshEvent;
import notification.NotifyEvent;
import themes.BaseThemedActivity;
import hd.video.downloader.app.hdvideodownloaderapp.R;
import ui.drawer.BookmarkDrawerFragment;
import ui.drawer.TabBottomDrawerFragment;
import video.downloader.hd.videodownloaderhd.activity.HistoryActivity;
import video.downloader.hd.videodownloaderhd.activity.QuitConfirmAdActivity;
import video.downloader.hd.videodownloaderhd.life.IabLife;
import video.downloader.hd.videodownloaderhd.view.DrawerRenameView;

import java.util.ArrayList;

/**
 * The browser screen: tabs, URL bar, progress, the tab and bookmark drawers and the found-media
 * panels.
 */
public class BrowserActivity extends BaseThemedActivity {

    /**
     * The request codes tell onActivityResult whether a result came from the history screen or
     * from the quit screen.
     */
    private static final int REQUEST_HISTORY = 101;
    private static final int REQUEST_QUIT = 102;

    /**
     * Prefix of the search URL; the typed text follows it.
     */
    public static String searchUrlPrefix = "https://www.google.com/search?q=";
    /**
     * The search URL prefix of each engine, at its index in PreferActivity's search engine list
     * (0 is the custom engine, whose text is stored apart).
     */
    private static final String[] SEARCH_ENGINE_PREFIXES = {null,
            "https://www.google.com/search?q=", "https://www.ask.com/web?q=", "https://www.bing.com/search?q=",
            "https://search.yahoo.com/search?p=", "https://www.startpage.com/do/search?query=",
            "https://www.startpage.com/do/m/mobilesearch?query=", "https://duckduckgo.com/?q=",
            "https://duckduckgo.com/lite/?q=", "https://www.baidu.com/s?wd=", "https://yandex.ru/search/?text="};
    /**
     * The screen was opened from a download notification.
     */
    public static boolean openedFromNotification;
    public static boolean adPending;

    /**
     * Created in onCreate before any listener can fire; every tab action goes through it.
     */
    public BrowserPresenter tabManager;
    public boolean googlePageFlag;

    /**
     * Only stored and returned here; the tabs read it back through getPendingTabIndex.
     */
    private int pendingTabIndex;
    private DrawerLayout drawerLayout;
    private View toolbar;
    private EditText urlBar;
    private ProgressBar progressBar;
    private FrameLayout contentFrame;
    private TextView tabCountView;
    private View backButton;
    private View forwardButton;
    private View downloadFab;
    private TabBottomDrawerFragment tabDrawer;
    private BookmarkDrawerFragment bookmarkFragment;
    /**
     * The open found-media panel and its adapter; both are null while no panel is shown.
     */
    private DrawerDialog downloadPanel;
    private ResolutionDrawerAdapter panelAdapter;
    private IabLife billingLife;

    /**
     * Receives the download records that the startup "resume downloads" dialog hands back
     * (RecordActions.refreshRecordsAsync) and starts each one that is ready again.
     */
    private final Handler pendingHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what equal to 8 are handled. RecordManager unpacks them, and each
            // record it reports as ready starts downloading.
            if (msg.what == 8) {
                RecordManager.handleRecordMessage(BrowserActivity.this, msg, null,
                        new RecordManager.RecordCallback() {
                            @Override
                            public void onRecordReady(Record record) {
                                NotificationForwarder.getInstance().startDownload(BrowserActivity.this, record);
                            }
                        });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.browser_toolbar);
        urlBar = findViewById(R.id.url_bar);
        progressBar = findViewById(R.id.page_progress);
        contentFrame = findViewById(R.id.content_frame);
        tabCountView = findViewById(R.id.tv_tab_count);
        backButton = findViewById(R.id.iv_back);
        forwardButton = findViewById(R.id.iv_forward);
        downloadFab = findViewById(R.id.fab_download);
        downloadFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pageUrl = tabManager.getCurrentTab().getDisplayUrl();
                // A page with no entries in DownloadHelper gets the no-result dialog instead of an
                // empty panel.
                if (DownloadHelper.getInstance().countEntries(pageUrl) == 0) {
                    new NoResultDialog().show(BrowserActivity.this, pageUrl);
                    return;
                }
                showDownloadPanel(R.layout.download_drawer, 2);
            }
        });

        urlBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // GO, DONE and a hardware Enter key-down all submit the bar. Requiring ACTION_DOWN
                // keeps Enter's key-up from submitting a second time, and returning false leaves
                // other actions to the default handling.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    onUrlEntered(urlBar.getText().toString());
                    return true;
                }
                return false;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LightningView tab = tabManager.getCurrentTab();
                if (tab != null && tab.canGoBack()) {
                    tab.goBack();
                }
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LightningView tab = tabManager.getCurrentTab();
                if (tab != null && tab.canGoForward()) {
                    tab.goForward();
                }
            }
        });
        findViewById(R.id.iv_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LightningView tab = tabManager.getCurrentTab();
                if (tab != null) {
                    // Home loads a blank page and tells the tab directly, so the home view shows.
                    // The URL bar is cleared because updateUrlBar maps about:blank to empty text.
                    tab.loadBlank();
                    tab.handleNativeView("about:blank");
                    updateUrlBar("about:blank", true);
                }
            }
        });
        findViewById(R.id.view_tabs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTabDrawer();
            }
        });
        findViewById(R.id.iv_bookmarks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bookmark list is refreshed before the drawer opens, so it shows current
                // data.
                refreshBookmarkFragment();
                drawerLayout.openDrawer(GravityCompat.END);
            }
        });
        findViewById(R.id.iv_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHistory();
            }
        });

        // After recreation, the fragment manager already holds the drawer fragment; reusing it
        // avoids adding a second one. commitNow attaches a new one before onCreate goes on.
        bookmarkFragment = (BookmarkDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.bookmark_container);
        if (bookmarkFragment == null) {
            bookmarkFragment = BookmarkDrawerFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.bookmark_container, bookmarkFragment).commitNow();
        }

        billingLife = new IabLife(this, new IabLife.Listener() {
            @Override
            public void onStatusChanged() {
            }

            @Override
            public void onPurchased() {
                // A purchase or a restore pauses every tab.
                tabManager.pauseAll(BrowserActivity.this);
            }

            @Override
            public void onRestored() {
                tabManager.pauseAll(BrowserActivity.this);
            }
        });
        getLifecycle().addObserver(billingLife);
        getLifecycle().addObserver(new MainLife(this));
        getLifecycle().addObserver(new RateMainLife(this, getString(R.string.follow_up_title), getString(R.string.follow_up_message)));

        // The ad blocker that the tabs' WebViewClients consult; settings toggle it.
        if (SniffWebViewClient.sniffer == null) {
            // The filter is created once per process: the static field is set only while it is
            // null, so later screens reuse the first filter and the ad-block setting it was
            // created with.
            SniffWebViewClient.sniffer = new UrlFilter(getApplication(), PreferenceReader.isAdBlockEnabled(this));
        }

        // A notification click is marked by the notifyClick extra. Such launches skip the startup
        // dialog and the update check below.
        openedFromNotification = getIntent() != null && getIntent().getBooleanExtra("notifyClick", false);
        tabManager = new BrowserPresenter(this);
        tabManager.loadIntent(getIntent());
        // A null savedInstanceState means a fresh start rather than a recreation, so rotation or
        // recreateActivity does not repeat the dialog and the update check.
        if (savedInstanceState == null && !openedFromNotification) {
            StartInquiryDialogHelper.INSTANCE.showDialog(this, pendingHandler);
            new UpdateChecker().check(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that
        // launched the screen.
        setIntent(intent);
        openedFromNotification = intent.getBooleanExtra("notifyClick", false);
        tabManager.handleIntentUrl(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int engine = PreferenceReader.getSearchEngineIndex(this);
        // This is re-read on every resume, so a change made in settings applies on return. Index 0
        // uses the custom engine text from preferences; other indices look up the table, e.g. 3
        // gives the Bing prefix. The index must stay within 0 to 10.
        searchUrlPrefix = engine == 0 ? PreferenceReader.getSearchEngineName(this) : SEARCH_ENGINE_PREFIXES[engine];
        tabManager.onResume(this);
        tabManager.resumeAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        tabManager.onPause();
        // Tabs are saved on each pause, the last callback the activity is sure to reach before its
        // process can be killed.
        tabManager.saveTabs(this);
    }

    @Override
    protected void onDestroy() {
        // Tabs are cleared before super.onDestroy, while the activity is still intact.
        tabManager.clearTabs();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // HistoryActivity returns the chosen page in the url extra; a missing or empty one is
        // ignored.
        if (requestCode == REQUEST_HISTORY && resultCode == RESULT_OK && data != null) {
            String url = data.getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                tabManager.loadUrl(url);
            }
        } else if (requestCode == REQUEST_QUIT && resultCode == RESULT_OK) {
            // the quit card finishes this screen when it closes
            QuitCardHost.show(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open bookmark drawer, then goes back in the tab's history, and only
        // then asks whether to quit.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
            return;
        }
        LightningView tab = tabManager.getCurrentTab();
        if (tab != null && tab.canGoBack()) {
            tab.goBack();
            return;
        }
        // QuitConfirmAdActivity answers RESULT_OK when the user quits.
        startActivityForResult(new Intent(this, QuitConfirmAdActivity.class), REQUEST_QUIT);
    }

    /**
     * Text typed in the URL bar: a URL loads as is, anything else is searched.
     */
    private void onUrlEntered(String text) {
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        tabManager.loadUrl(UrlNormalizer.normalizeInput(text.trim(), true, searchUrlPrefix + "%s"));
    }

    private void showTabDrawer() {
        // A new fragment is made each time. tabDrawer keeps the latest one, so tab callbacks can
        // update it.
        tabDrawer = new TabBottomDrawerFragment();
        tabDrawer.show(getSupportFragmentManager(), "tabs");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNamedFlag(NamedFlag flag) {
        if (TextUtils.isEmpty(flag.getName())) {
            return;
        }
        // An enabled flag opens its name in a new foreground tab; a disabled one loads it in the
        // current tab.
        if (flag.isEnabled()) {
            tabManager.addTab(flag.getName(), true);
        } else {
            tabManager.loadUrl(flag.getName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenUrl(OpenUrlEvent event) {
        if (!TextUtils.isEmpty(event.url)) {
            tabManager.loadUrl(event.url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetworkChangedEvent event) {
        // The event's own data is unused; connectivity is queried again here.
        tabManager.setNetworkAvailable(NetworkUtils.isAnyNetworkConnected(this));
    }

    /**
     * A setting the screen shows changed (language, paid state): the screen is built again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshEvent event) {
        recreateActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotify(NotifyEvent event) {
        // Only the flag is set; the event's content is not read.
        openedFromNotification = true;
    }

    /**
     * An ad that loaded while its drawer was open is put in: 12 for the copyright inquiry,
     * 9 for the start-up inquiry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusCode(StatusCode event) {
        // Any other code is ignored.
        if (event.code == 12) {
            CopyrightInquiryDialog.getInstance().refreshAd(this);
        } else if (event.code == 9) {
            InquiryDialogManager.getInstance().refreshNativeAd(this);
        }
    }

    /**
     * Media found for a page (DownloadHelper keeps them per page): for the current page the
     * download button shows, as when the page script reports media.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListSection(ListSection section) {
        LightningView tab = tabManager.getCurrentTab();
        // Only sections labelled with the current tab's displayed URL and holding items count, so
        // media found for a background tab leave the button alone.
        if (tab != null && TextUtils.equals(section.getLabel(), tab.getDisplayUrl()) && !section.getItems().isEmpty()) {
            hideDownloadFab();
        }
    }

    /**
     * A found item's details (its size) came in: an open panel shows them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemUpdated(ItemEvent event) {
        if (panelAdapter != null) {
            // Only an open panel has an adapter. Its records are refreshed in place for the
            // updated item.
            RecordLoader.refreshRecords(this, panelAdapter, event.item, panelAdapter.records);
        }
    }

    // ----- called by the tabs (LightningView) -----

    public void onIabPurchase(String sku) {
        billingLife.purchase(this, sku);
    }

    public void openNewTab(String url, boolean show) {
        tabManager.addTab(url, show);
    }

    public int getPendingTabIndex() {
        return pendingTabIndex;
    }

    public void setPendingTabIndex(int index) {
        pendingTabIndex = index;
    }

    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A tab became the foreground tab or left it. A tab made with a URL keeps it in its WebView's
     * tag and loads it the first time it is shown.
     */
    public void onTabSelected(LightningView tab) {
        // Background tabs return at once. The tag is cleared before loading, so selecting the tab
        // again does not load the URL again.
        if (!tab.isForeground()) {
            return;
        }
        WebView webView = tab.getWebView();
        if (webView != null && webView.getTag() instanceof String) {
            String url = (String) webView.getTag();
            webView.setTag(null);
            tab.loadUrl(url);
        }
    }

    public void onTabTitleChanged(LightningView tab, String title) {
        // Only the foreground tab's title reaches the bookmark drawer, and only once the drawer's
        // view exists.
        if (tab.isForeground() && bookmarkFragment != null && bookmarkFragment.getView() != null) {
            bookmarkFragment.onTitleChanged(title);
        }
    }

    public void animateActionBarHide() {
        toolbar.setVisibility(View.GONE);
    }

    public void showActionBar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    public void pauseAllTabs() {
        tabManager.pauseAll(this);
    }

    public void openHistory() {
        startActivityForResult(new Intent(this, HistoryActivity.class), REQUEST_HISTORY);
    }

    public void onBookmarkSelected(HistoryEntry entry) {
        tabManager.loadUrl(entry.getUrl());
    }

    /**
     * Called when the page script reports media (JsBridge.Listener.onSuccess, e.g. rdShowRed):
     * despite the name, the download button is shown; tapping it opens the download panel.
     */
    public void hideDownloadFab() {
        downloadFab.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the found-media panel (download_drawer after a search finished, download_manual_drawer
     * when the page is ready for a manual pick).
     */
    public void showDownloadPanel(int layoutRes, int mode) {
        // Any previous panel is dismissed first, so only one panel is open and panelAdapter never
        // points at a dismissed panel.
        clearDialogReferences();
        final DrawerDialog panel = DrawerDialog.create(getSupportFragmentManager()).setLayoutRes(layoutRes);
        panel.setOnBindListener(new DrawerDialog.OnBindListener() {
            @Override
            public void onBind(View view) {
                // the current tab's found media (kept per page by DownloadHelper) become the panel rows
                final ArrayList<Record> records = new ArrayList<>();
                // The rows come from the current tab's displayed URL at bind time, not from the
                // moment the panel was requested.
                RecordLoader.loadRecords(BrowserActivity.this, tabManager.getCurrentTab().getDisplayUrl(), records);
                final ResolutionDrawerAdapter adapter = new ResolutionDrawerAdapter(BrowserActivity.this, records, panel,
                        (DrawerRenameView) view.findViewById(R.id.drawer_rename_view));
                ((ListView) view.findViewById(R.id.lv_download_items)).setAdapter(adapter);
                panelAdapter = adapter;
                // the chosen row downloads under the name the rename view gave it, and the panel closes
                view.findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A negative index means no row was chosen; the panel still closes, but
                        // nothing downloads.
                        if (adapter.getSelectedIndex() >= 0) {
                            RecordActions.startDownload(BrowserActivity.this, records.get(adapter.getSelectedIndex()));
                        }
                        panel.dismiss();
                        // Dropping the references means later item updates no longer go to this
                        // panel's adapter.
                        clearDialogReferences();
                    }
                });
            }
        });
        downloadPanel = panel;
        downloadPanel.show();
    }

    public void clearDialogReferences() {
        panelAdapter = null;
        if (downloadPanel != null) {
            // The field is cleared before dismiss, so any callback that dismiss triggers sees no
            // open panel.
            DrawerDialog panel = downloadPanel;
            downloadPanel = null;
            panel.dismiss();
        }
    }

    // ----- called by the tab manager (BrowserPresenter) -----

    public void onProgressChanged(int progress) {
        progressBar.setProgress(progress);
        // The bar hides at 100: a value of 60 keeps it visible, 100 hides it.
        setProgressVisible(progress < 100);
    }

    public void setBackIconEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
    }

    public void setForwardIconEnabled(boolean enabled) {
        forwardButton.setEnabled(enabled);
    }

    public void updateUrlBar(String url, boolean finished) {
        // While the user is editing the bar, page loads do not overwrite the typed text. A null
        // URL or about:blank shows as an empty bar.
        if (urlBar.hasFocus()) {
            return;
        }
        urlBar.setText(url == null || url.equals("about:blank") ? "" : url);
    }

    public void setTabView(View view) {
        // If the view is already shown, it is not removed and added again.
        if (view.getParent() == contentFrame) {
            return;
        }
        contentFrame.removeAllViews();
        // A view can have only one parent, so it is detached from any other container first;
        // addView would otherwise throw IllegalStateException.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentFrame.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void notifyTabChanged(int position) {
        if (tabDrawer != null) {
            tabDrawer.onTabSelected(position);
        }
    }

    public void updateTabCount(int count) {
        tabCountView.setText(String.valueOf(count));
    }

    /**
     * Called after a tab was appended at position.
     */
    public void onTabRemoved(int position) {
        // Passes the new tab's position to the drawer's onTabMoved.
        if (tabDrawer != null) {
            tabDrawer.onTabMoved(position);
        }
    }

    /**
     * Called after the tab at position was deleted.
     */
    public void onTabMoved(int position) {
        // Passes the deleted position to the drawer's onTabClosed.
        if (tabDrawer != null) {
            tabDrawer.onTabClosed(position);
        }
    }

    public void onTabsInitialized() {
        if (tabDrawer != null) {
            // An open tab drawer is told to clear its rows.
            tabDrawer.onTabsCleared();
        }
    }

    /**
     * Closes the tab at position.
     */
    public void closeTabAt(int position) {
        tabManager.deleteTab(position);
    }

    /**
     * Shows the tab at position.
     */
    public void onTabSwitched(int position) {
        tabManager.selectTab(position);
    }

    // ----- called by the drawers and menus -----

    public void openHomeTab() {
        // No URL is passed, and the new tab is shown at once.
        tabManager.addTab(null, true);
    }

    /**
     * The tab drawer's "delete all": every tab but the current one is closed.
     */
    public void deleteAllTabs() {
        tabManager.deleteAllTabs();
        if (tabDrawer != null) {
            // The drawer's rows are cleared after the presenter has removed the tabs.
            tabDrawer.onTabsCleared();
        }
    }

    public void confirmDeleteTab(final int position) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.close_tab_confirm)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tab is deleted only on the positive button; the position was
                        // captured when the dialog opened.
                        tabManager.deleteTab(position);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    public void onHistoryItemSelected(HistoryEntry entry) {
        // The end drawer closes before the page loads, so the page is visible.
        drawerLayout.closeDrawer(GravityCompat.END);
        tabManager.loadUrl(entry.getUrl());
    }

    public void openUrlInCurrentTab(String url) {
        tabManager.loadUrl(url);
    }

    public void openInTab(PageMenus.ThreadMode2 mode, String url) {
        // Only FOREGROUND shows the new tab; any other mode adds it in the background.
        tabManager.addTab(url, mode == PageMenus.ThreadMode2.FOREGROUND);
    }

    public void refreshBookmarkFragment() {
        if (bookmarkFragment != null && bookmarkFragment.getView() != null) {
            // Passing null to onTitleChanged is how this screen asks the drawer to refresh.
            bookmarkFragment.onTitleChanged(null);
        }
    }

    public void onBookmarkAdded(HistoryEntry entry) {
        refreshBookmarkFragment();
        // After a bookmark is added, the drawer list is refreshed and all tabs are paused.
        tabManager.pauseAll(this);
    }
}
