/*
 * Keeps the ordered list of browser tabs, a shared pool of WebViews backing them, and the tab in
 * front. The pool is capped by RemoteConfig.getLimitE: when it is full, the WebView with the
 * oldest timestamp tag has its state written to a "<timestamp>.tab" file and is destroyed, and its
 * tab keeps only title and URL; showTab later gives that tab a fresh WebView and reloads the file.
 * This hand-off depends on each tab's timestamp equalling its WebView's tag. saveTabs writes all
 * tabs into one parcel, which loadIntent reads back through restoreTabs on a background executor,
 * with UI work posted back to the main thread.
 */
package browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.supprot.design.widgit.view.InjectWebView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.ad.DrawerBannerAd;
import app.browser.LightningView;
import app.browser.ui.BrowserActivity;
import app.download.TaskExecutor;
import app.promo.StartInquiryDialogHelper;
import app.util.Analytics;
import app.util.RemoteConfig;
import app.util.SettingsStore;
import app.util2.SavedTabsStore;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import video.downloader.hd.activity.SplashActivity;

/**
 * Manages the browser's tabs and the WebViews backing them.
 */
public class BrowserPresenter {

    /**
     * Static, so shared by every instance; loadIntent sets it when an intent carries a URL, and
     * clearIntentFlag resets it ten seconds later.
     */
    public static boolean suppressNewTab;
    final BrowserActivity activity;
    final List<LightningView> tabs = new ArrayList<>(1);
    /**
     * Starts true and stays true until restoreTabs has read and deleted the saved parcel; saveTabs
     * returns at once while it is set, so a save cannot overwrite the parcel before it is read.
     */
    boolean tabsLoading = true;
    /**
     * Tab last shown by showTab; null after loadIntent, clearTabs, or when deleteTab removes it,
     * and getCurrentTabIndex then returns -1.
     */
    private LightningView currentTab;
    /**
     * Each WebView from obtainWebView is added here, and its size is checked against getLimitE;
     * entries leave when their tab is deleted, evicted, or released by saveTabs.
     */
    private final ArrayList<InjectWebView> webViews = new ArrayList<>();
    /**
     * Replaced in the constructor by RemoteConfig.getLimitF.
     */
    private int maxTabs = 10;


    /**
     * @param browser the activity
     */
    public BrowserPresenter(final BrowserActivity browser) {
        activity = browser;
        // Read once; addTab trims one tab when the list already holds this many, and finishRestore
        // trims one when the list exceeds it.
        maxTabs = RemoteConfig.getLimitF(browser);
    }

    /**
     * Deletes the tab with the smallest timestamp, i.e. the least recently shown or created; on an
     * empty list findOldestTabIndex gives 0, and deleteTab(0) does nothing because getTab returns
     * null.
     */
    private void trimTabs() {
        int oldest = findOldestTabIndex();
        deleteTab(oldest);
    }

    /**
     * Returns a new WebView that is already in the pool. At the RemoteConfig.getLimitE limit, it
     * first takes the WebView with the oldest tag away from its tab.
     */
    private InjectWebView obtainWebView() {
        // The limit is read on every call. Example: with limit 3 and 3 pooled views, the else
        // branch frees one view before creating the fourth, so the pool stays at 3.
        int limit = RemoteConfig.getLimitE(activity);
        if (webViews.size() < limit) {
            InjectWebView webView = new InjectWebView(activity);
            webViews.add(webView);
            return webView;
        } else {
            // Too many WebViews: evict the least recently used one and save its state to disk
            long min = Long.MAX_VALUE;
            InjectWebView index = null;
            // Picks the WebView with the smallest Long tag; views without a Long tag are never
            // chosen, and on equal tags the first one found wins because the comparison is strict.
            for (int i = 0; i < webViews.size(); i++) {
                WebView item = webViews.get(i);
                if (item.getTag(R.id.tagID_webview) instanceof Long) {
                    long timestamp = (Long) item.getTag(R.id.tagID_webview);
                    if (timestamp < min) {
                        index = (InjectWebView) item;
                        min = timestamp;
                    }
                }
            }
            if (index != null && index.getTag(R.id.tagID_webview) instanceof Long) {
                long timestamp = (Long) index.getTag(R.id.tagID_webview);
                // With a tag of 0 or less, or no tagged view, nothing is freed and the pool grows
                // one beyond the limit.
                if (timestamp > 0) {
                    webViews.remove(index);
                    // Tabs whose timestamp equals the tag lose their WebView; title and URL are
                    // copied first so saveTabs can still store them under URL_KEY and TITLE_KEY.
                    for (LightningView tab : tabs) {
                        if (tab.getTimeStamp() == timestamp) {
                            tab.setTitle(index.getTitle());
                            tab.setUrl(index.getUrl());
                            tab.setWebView(null);
                        }
                    }
                    // The state is captured on the UI thread before destroyWebView; only the file
                    // write runs on the executor.
                    Bundle state = new Bundle(ClassLoader.getSystemClassLoader());
                    index.saveState(state);
                    destroyWebView(index);
                    TaskExecutor.getInstance().ensurePoolAndExecute(new Runnable() {
                        @Override
                        public void run() {
                            // The name is the timestamp plus ".tab", the same file showTab looks
                            // for when this tab is shown again and deleteTab removes.
                            SavedTabsStore.saveBundleToFile(state, new File(activity.getFilesDir(), timestamp + ".tab"));
                        }
                    });
                }
            }
            InjectWebView injectWebView = new InjectWebView(activity);
            webViews.add(injectWebView);
            return injectWebView;
        }
    }


    private static void clearIntentFlag() {
        suppressNewTab = false;
    }


    /**
     * Brings a tab to the front; null is ignored.
     */
    private void showTab(LightningView lightningView) {
        Log.d("BrowserPresenter", "On tab changed");
        if (lightningView == null) return;
        // A tab without a WebView is replaced in the list by a new LightningView around a pooled
        // WebView, with the same timestamp, URL and title; indexOfTab must find the old object, so
        // it has to be in tabs, and obtainWebView may free another tab's view here.
        if (lightningView.getWebView() == null) {
            InjectWebView webView = obtainWebView();
            LightningView lightningView2 = new LightningView(activity, "", webView);
            lightningView2.setTimeStamp(lightningView.getTimeStamp());
            lightningView2.setUrl(lightningView.getUrl());
            lightningView2.setTitle(lightningView.getTitle());
            tabs.set(indexOfTab(lightningView), lightningView2);
            lightningView = lightningView2;
        }
        // The previous front tab is paused and marked background before the new one resumes.
        if (currentTab != null) {
            currentTab.pauseWebView();
            currentTab.setForeground(false);
        }
        // A freshly created WebView has no tag, so this stays 0 and differs from the tab's
        // timestamp, which sends it through the file restore below.
        long timeStamp = 0;
        if (lightningView.getWebView().getTag(R.id.tagID_webview) instanceof Long) {
            timeStamp = (Long) lightningView.getWebView().getTag(R.id.tagID_webview);
        }
        // The WebView belonged to another tab: restore this tab's state saved on disk
        if (timeStamp != lightningView.getTimeStamp()) {
            // Example: a tab with timestamp 5000 whose view was freed has "5000.tab"; it is loaded
            // and deleted off the UI thread, then restoreState runs on the UI thread on whatever
            // WebView the tab holds then, or is skipped if it has none.
            File file = new File(activity.getFilesDir(), lightningView.getTimeStamp() + ".tab");
            if (file.exists()) {
                LightningView restoredTab = lightningView;
                TaskExecutor.getInstance().ensurePoolAndExecute(new Runnable() {
                    @Override
                    public void run() {
                        Bundle state = SavedTabsStore.loadBundleFromFile(file);
                        file.delete();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (restoredTab.getWebView() != null)
                                    restoredTab.getWebView().restoreState(state);
                            }
                        });
                    }
                });
            }
        }
        lightningView.resumeJsTimers();
        lightningView.resumeWebView();
        lightningView.setForeground(true);
        // The timestamp is refreshed only after the file lookup above, which still used the old
        // value; from here the tab counts as most recently used for both WebView freeing and
        // trimTabs.
        lightningView.setTimeStamp(System.currentTimeMillis());
        // Tag and timestamp are kept equal so obtainWebView can find this tab from its WebView.
        lightningView.getWebView().setTag(R.id.tagID_webview, lightningView.getTimeStamp());
        currentTab = lightningView;
        activity.onProgressChanged(currentTab.getProgress());
        activity.setBackIconEnabled(lightningView.canGoBack());
        activity.setForwardIconEnabled(lightningView.canGoForward());
        activity.updateUrlBar(lightningView.getDisplayUrl(), true);
        activity.setTabView(lightningView.getRootView());
        // Read again after tabs.set above, so lightningView is the list element and the index is
        // valid.
        int tabpos = indexOfTab(lightningView);
        if (tabpos >= 0) {
            activity.notifyTabChanged(tabpos);
        }
    }

    /**
     * string is the intent URL or null; the parcel is read and deleted on the executor, and tabs
     * are rebuilt on the UI thread.
     */
    private void restoreTabs(final String string, final BrowserActivity activity) {
        tabsLoading = true;
        TaskExecutor.getInstance().ensurePoolAndExecute(new Runnable() {
            @Override
            public void run() {
                final Bundle bundle = SavedTabsStore.loadBundle(activity, "SAVED_TABS.parcel");
                SavedTabsStore.deleteBundle(activity, "SAVED_TABS.parcel");
                tabsLoading = false;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bundle != null) {
                            Log.d("BrowserPresenter", "Restoring previous WebView state now");
                            for (String key : bundle.keySet()) {
                                if (key.startsWith("WEBVIEW_")) {
                                    Bundle webState = bundle.getBundle(key);
                                    // Tab saved without a WebView: keep only its URL, title and time
                                    if (webState.getString("URL_KEY") != null) {
                                        // Entries with a missing or zero TIME_KEY are dropped;
                                        // kept ones become tabs without a WebView, which showTab
                                        // supplies later.
                                        if (webState.getLong("TIME_KEY", 0L) > 0L) {
                                            LightningView lightningView = new LightningView(BrowserPresenter.this.activity);
                                            lightningView.setUrl(webState.getString("URL_KEY"));
                                            lightningView.setTitle(webState.getString("TITLE_KEY"));
                                            lightningView.setTimeStamp(webState.getLong("TIME_KEY", 0L));
                                            lightningView.setDesktopMode(false);
                                            tabs.add(lightningView);
                                        }
                                        continue;
                                    }

                                    int index = 0;

                                    try {
                                        // substring(8) skips the 8 characters of "WEBVIEW_", so
                                        // "WEBVIEW_3" gives 3; a bad suffix leaves 0.
                                        index = Integer.parseInt(key.substring(8));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    String url = "";

                                    // An empty URL still takes a pooled WebView, which
                                    // restoreState then fills with the saved history.
                                    LightningView lightningView = newTab(activity, url);
                                    lightningView.getWebView().restoreState(webState);
                                    // Adding the saved index gives later positions later
                                    // timestamps: WEBVIEW_0 and WEBVIEW_2 restored at time T get T
                                    // and T+2, and the tag is copied to match.
                                    lightningView.setTimeStamp(System.currentTimeMillis() + index);
                                    lightningView.getWebView().setTag(R.id.tagID_webview, lightningView.getTimeStamp());
                                    lightningView.setDesktopMode(false);
                                }
                            }
                        }

                        // The intent URL's tab is appended last, and finishRestore shows the last
                        // tab, so it ends up in front.
                        if (string != null) {
                            newTab(activity, string);
                            if (tabs.isEmpty()) {
                                newTab(activity, null);
                            }

                            finishRestore();
                        } else {
                            if (tabs.isEmpty()) {
                                newTab(activity, null);
                            }

                            finishRestore();
                            SettingsStore settingsStore = SettingsStore.getInstance(activity);
                            // The continue-browsing dialog only appears when the mode is 0 or
                            // more, the activity was not opened from a notification, and
                            // SplashActivity.adLoaded is false.
                            if (settingsStore.getMode() >= 0 && !BrowserActivity.openedFromNotification && !SplashActivity.adLoaded) {
                                LightningView lightningView = tabs.get(tabs.size() - 1);
                                // A touch-ignoring blank tab is added in front unless the last tab
                                // already shows about:blank; onTabsLoaded closes it after the user
                                // continues.
                                if (lightningView != null && !lightningView.getDisplayUrl().equals("about:blank")) {
                                    addTab("about:blank", true);
                                    LightningView newTab = tabs.get(tabs.size() - 1);
                                    if (newTab != null) {
                                        newTab.setIgnoreTouch(true);
                                    }
                                }

                                StartInquiryDialogHelper.INSTANCE.showContinueBrowseDialog(activity, new StartInquiryDialogHelper.ContinueBrowseCallback() {
                                    @Override
                                    public void onContinue() {
                                        onTabsLoaded(activity);
                                    }
                                });
                            }
                        }
                    }

                    // Closes the last tab only if it is the touch-ignoring placeholder, then
                    // passes the mode to onTabSwitched.
                    private void onTabsLoaded(BrowserActivity activity) {
                        LightningView lightningView = tabs.get(tabs.size() - 1);
                        if (lightningView != null && lightningView.isIgnoreTouch()) {
                            activity.closeTabAt(tabs.size() - 1);
                        }
                        activity.onTabSwitched(SettingsStore.getInstance(activity).getMode());
                    }
                });
            }
        });
    }

    /**
     * Order matters: the activity learns the tabs are ready and their count, the last tab is
     * shown, then one oldest tab is trimmed if over maxTabs. Only one is removed: with maxTabs 10
     * and 12 tabs, 11 remain.
     */
    final void finishRestore() {
        activity.onTabsInitialized();
        activity.updateTabCount(tabs.size());
        selectTab(tabs.size() - 1);
        if (tabs.size() > maxTabs) {
            trimTabs();
        }
    }

    /**
     * Removes tabs after the current one, then before it, leaving it alone at index 0. Example: 5
     * tabs with current at 2 deletes 4 and 3, then index 0 twice.
     */
    public void deleteAllTabs() {
        while (tabs.size() - 1 != getCurrentTabIndex()) {
            deleteTab(tabs.size() - 1);
        }
        while (getCurrentTabIndex() != 0) {
            deleteTab(0);
        }
    }

    public void deleteTab(int n) {
        Log.d("BrowserPresenter", "delete Tab");
        LightningView lightningView = this.getTab(n);
        if (lightningView == null) return;
        // Read before removal because it decides whether another tab must be shown afterwards.
        boolean shown = lightningView.isViewShown();
        final LightningView removed = tabs.remove(n);
        if (currentTab == removed) {
            currentTab = null;
        }
        this.activity.onTabMoved(n);
        // removed may have no WebView: the remove then finds nothing and destroyWebView returns on
        // null. The ".tab" file for the tab's timestamp is still deleted, covering tabs whose view
        // was freed earlier.
        webViews.remove(removed.getWebView());
        destroyWebView(removed.getWebView());
        TaskExecutor.getInstance().ensurePoolAndExecute(new Runnable() {
            @Override
            public void run() {
                File file = new File(activity.getFilesDir(), removed.getTimeStamp() + ".tab");
                if (file.exists()) {
                    file.delete();
                }
            }
        });
        // When the shown tab was removed, an empty list gets a new blank shown tab, and addTab
        // updates the count itself; otherwise the tab that slid into slot n is shown, or the new
        // last one. Example: deleting shown index 2 of 3 shows index 1.
        if (shown) {
            if (this.tabs.isEmpty()) {
                this.addTab(null, true);
                return;
            } else {
                if (n >= this.tabs.size()) {
                    this.selectTab(this.tabs.size() - 1);
                } else {
                    this.selectTab(n);
                }
            }
        }
        this.activity.updateTabCount(this.getTabCount());
        Log.d("BrowserPresenter", "deleted tab");
    }

    /**
     * Detaches the view from any parent first, then stops, pauses, clears and destroys it; callers
     * remove it from webViews themselves.
     */
    public void destroyWebView(WebView webView) {
        if (webView == null)
            return;
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            Log.e("BrowserPresenter", "WebView was not detached from window before onDestroy");
            parent.removeView(webView);
        }
        webView.stopLoading();
        webView.onPause();
        webView.clearHistory();
        webView.setVisibility(View.GONE);
        webView.removeAllViews();
        webView.destroyDrawingCache();
        webView.destroy();
    }

    public LightningView getCurrentTab() {
        return currentTab;
    }

    /**
     * Returns the first tab with the smallest timestamp, or 0 for an empty list.
     */
    public int findOldestTabIndex() {
        long min = Long.MAX_VALUE;
        int index = 0;
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getTimeStamp() < min) {
                min = tabs.get(i).getTimeStamp();
                index = i;
            }
        }
        return index;
    }

    /**
     * Returns null instead of throwing for an out-of-range index; deleteTab relies on this.
     */
    public LightningView getTab(int i) {
        if (i >= 0 && i < tabs.size()) {
            return tabs.get(i);
        }
        return null;
    }


    /**
     * Gives -1 when currentTab is null or no longer in the list.
     */
    public int getCurrentTabIndex() {
        return tabs.indexOf(currentTab);
    }


    public int indexOfTab(LightningView tab) {
        return tabs.indexOf(tab);
    }

    public int getLastTabIndex() {
        return tabs.size() - 1;
    }

    public void loadUrl(String url) {
        final LightningView currentTab = getCurrentTab();
        if (currentTab == null) return;
        currentTab.loadUrl(url);
    }

    /**
     * Appends without showing the tab and without checking maxTabs; every call takes a WebView
     * from obtainWebView, which may free another tab's.
     */
    public LightningView newTab(BrowserActivity browser, String url) {
        Log.d("BrowserPresenter", "New tab");
        LightningView lightningView = new LightningView(browser, url, obtainWebView());
        tabs.add(lightningView);
        browser.updateTabCount(tabs.size());
        return lightningView;
    }

    /**
     * At maxTabs the oldest tab is deleted first, so the list does not grow past maxTabs here; the
     * result is always true.
     */
    public boolean addTab(String url, boolean show) {
        if (tabs.size() >= maxTabs)
            this.trimTabs();
        Log.d("BrowserPresenter", "New tab, show: " + show);
        LightningView newTab = newTab(this.activity, url);
        // When the new tab is the only one, its JS timers are resumed here.
        if (tabs.size() == 1) {
            newTab.resumeJsTimers();
        }
        // Called with the new tab's index.
        activity.onTabRemoved(tabs.size() - 1);
        if (show) {
            showTab(newTab);
        } else {
            // Example: at time T the current tab gets T+500 and the new background tab T, so the
            // current tab stays newer for WebView freeing and trimTabs.
            if (currentTab != null && currentTab.getWebView() != null) {
                currentTab.setTimeStamp(System.currentTimeMillis() + 500L);
                currentTab.getWebView().setTag(R.id.tagID_webview, currentTab.getTimeStamp());
            }
            newTab.setTimeStamp(System.currentTimeMillis());
            if (newTab.getWebView() != null) {
                newTab.getWebView().setTag(R.id.tagID_webview, newTab.getTimeStamp());
            }
        }
        activity.updateTabCount(tabs.size());
        return true;
    }


    /**
     * Tabs currently without a WebView are skipped.
     */
    public void setNetworkAvailable(boolean networkAvailable) {
        for (LightningView tab : tabs) {
            WebView web = tab.getWebView();
            if (web != null) {
                web.setNetworkAvailable(networkAvailable);
            }
        }
    }

    public void onPauseCurrent() {
        LightningView currentView = getCurrentTab();
        if (currentView != null) {
            currentView.requestWebFocus();
        }
    }

    /**
     * Opens the intent's data URL in a new shown tab; the analytics event depends on whether the
     * drawer banner popup was shown, and that flag is reset.
     */
    public void handleIntentUrl(Intent intent) {
        String string = intent != null ? intent.getDataString() : null;
        if (string != null) {
            addTab(string, true);
            if (DrawerBannerAd.INSTANCE.getPopupShown()) {
                DrawerBannerAd.INSTANCE.setPopupShown(false);
                if (androidx.core.app.BaseSplashActivity.isNewUser) {
                    Analytics.sendEventDirect(activity, "NewU_first_process", "NewU_ad_pop_show");
                }
                Analytics.sendEventDirect(activity, "all_user_count", "ad_pop_show");
            } else {
                if (androidx.core.app.BaseSplashActivity.isNewUser) {
                    Analytics.sendEventDirect(activity, "NewU_first_process", "NewU_share_enter_web");
                }
                Analytics.sendEventDirect(activity, "all_user_count", "share_enter_web");
            }
        }
    }


    /**
     * JS timers are paused through the current tab only, while every tab's WebView is paused.
     */
    public void onPause() {
        LightningView currentView = this.getCurrentTab();
        if (currentView != null) {
            currentView.pauseJsTimers();
        }
        for (LightningView web : tabs) {
            if (web != null) {
                web.pauseWebView();
            }
        }
    }

    public int indexOf(LightningView view) {
        return tabs.indexOf(view);
    }

    /**
     * Refreshes speed dials on each tab; the parameter is unused, and an exception from one tab
     * skips the tabs after it.
     */
    public void pauseAll(Context app) {
        try {
            for (int i = 0; i < tabs.size(); i++) {
                LightningView web = tabs.get(i);
                web.refreshSpeedDials();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes history on each tab; an exception from one tab skips the tabs after it.
     */
    public void resumeAll() {
        try {
            for (int i = 0; i < tabs.size(); i++) {
                LightningView web = tabs.get(i);
                web.refreshHistory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Resumes JS timers on the current tab, then resumes and reconfigures every tab with the given
     * context.
     */
    public void onResume(Context app) {
        final LightningView currentView = getCurrentTab();
        if (currentView != null) {
            currentView.resumeJsTimers();
        }
        for (LightningView web : tabs) {
            if (web != null) {
                web.resumeWebView();
                web.configureWebView(app);
            }
        }
    }

    public void saveTabs(final Context context) {
        if (this.tabsLoading) {
            return;
        }
        final Bundle savedState = new Bundle(ClassLoader.getSystemClassLoader());
        Log.d("BrowserPresenter", "Saving tab state");
        for (int i = 0; i < this.tabs.size(); i++) {
            LightningView tab = this.tabs.get(i);
            // Tabs with no display URL, or whose URL matches a RemoteConfig keyword, are left out.
            // Keys keep the list position, so the indexes can have gaps.
            if (TextUtils.isEmpty(tab.getDisplayUrl())) {
                continue;
            }
            boolean keyword = RemoteConfig.containsLowerKeyword(context, tab.getDisplayUrl());
            if (keyword) {
                continue;
            }
            Bundle state = new Bundle(ClassLoader.getSystemClassLoader());
            // A tab with a WebView stores the WebView's own state; one without stores URL, title
            // and timestamp, the shape restoreTabs detects by URL_KEY.
            if (tab.getWebView() != null) {
                tab.getWebView().saveState(state);
                savedState.putBundle("WEBVIEW_" + i, state);
            } else {
                state.putString("URL_KEY", tab.getDisplayUrl());
                state.putString("TITLE_KEY", tab.getDisplayTitle());
                state.putLong("TIME_KEY", tab.getTimeStamp());
                savedState.putBundle("WEBVIEW_" + i, state);
            }

            // Release WebViews of background tabs unused for too long, keeping their state on disk
            if (!tab.isForeground() && tab.getWebView() != null && System.currentTimeMillis() - tab.getTimeStamp() > RemoteConfig.getDelayMillis(context)) {
                // Foreground tabs are never released, and the age limit comes from
                // RemoteConfig.getDelayMillis. State, title and URL are read before the WebView is
                // destroyed. The file is named by timestamp, as in obtainWebView.
                webViews.remove(tab.getWebView());
                final Bundle state2 = new Bundle(ClassLoader.getSystemClassLoader());
                tab.getWebView().saveState(state2);
                tab.setTitle(tab.getWebView().getTitle());
                tab.setUrl(tab.getWebView().getUrl());
                destroyWebView(tab.getWebView());
                tab.setWebView(null);
                TaskExecutor.getInstance().ensurePoolAndExecute(new Runnable() {
                    @Override
                    public void run() {
                        SavedTabsStore.saveBundleToFile(state2, new File(activity.getFilesDir(), tab.getTimeStamp() + ".tab"));
                    }
                });
            }
        }
        // The parcel is written on the executor after the loop and holds each kept tab, including
        // those just released.
        TaskExecutor.getInstance().ensurePoolAndExecute(new Runnable() {
            @Override
            public void run() {
                SavedTabsStore.saveBundle(context, savedState, "SAVED_TABS.parcel");
            }
        });
    }


    /**
     * Entry point for a restore: an intent URL sets suppressNewTab for ten seconds and logs
     * analytics, then currentTab is cleared before restoreTabs. new Handler() uses the calling
     * thread's Looper, so this must run on a Looper thread.
     */
    public void loadIntent(Intent intent) {
        String string = intent != null ? intent.getDataString() : null;
        if (!TextUtils.isEmpty(string)) {
            Analytics.sendEvent(activity, "intent_browser", string);
            suppressNewTab = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearIntentFlag();
                }
            }, 10000L);
            if (androidx.core.app.BaseSplashActivity.isNewUser) {
                Analytics.sendEventDirect(activity, "NewU_first_process", "NewU_share_enter_web");
            }
            Analytics.sendEventDirect(activity, "all_user_count", "share_enter_web");
        }
        currentTab = null;
        restoreTabs(string, activity);
    }


    /**
     * Destroys every pooled WebView and empties both lists; ".tab" files on disk are left in
     * place.
     */
    public void clearTabs() {
        for (WebView webView : webViews) {
            destroyWebView(webView);
        }
        webViews.clear();
        tabs.clear();
        currentTab = null;
    }


    public int getTabCount() {
        return tabs.size();
    }

    /**
     * Out-of-range positions are ignored, so selectTab(-1) on an empty list does nothing.
     */
    public void selectTab(int position) {
        Log.d("BrowserPresenter", "tabChanged: " + position);
        if (position >= 0 && position < tabs.size()) {
            showTab(tabs.get(position));
        }
    }

}
