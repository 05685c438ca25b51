/*
 * Wraps one browser tab: a WebView placed under a native start page that shows a search box,
 * speed-dial website tiles, recent history and a native ad. The constructor inflates the layout,
 * wires the listeners, configures the WebView and registers two JavaScript bridges. Typed or
 * picked input goes through loadSearchQuery and loadUrl, which normalize it, may show a consent
 * dialog, and load it with the shared request headers. handleNativeView switches between start
 * page and WebView on about:blank, and long presses travel from GestureListener through UrlHandler
 * to handleLinkLongPress. Tile and history lists are rebuilt off the UI thread and swapped into
 * adapter-backed lists on the UI thread.
 */
package app.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import video.downloader.hd.view.AtMostGridView;
import video.downloader.hd.view.AtMostListView;
import video.downloader.hd.view.WebUrlTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.collection.ArrayMap;

import app.ad.MainBannerAd;
import app.adconfig.AdConfig;
import app.ads2.BaseAdManager;
import app.ads2.NativeAdController;
import app.ads2.RewardedAdController;
import app.bookmark.BookmarkStore;
import app.bridge.DownloadScriptInjector;
import app.bridge.JsBridge;
import app.browser.ui.BrowserActivity;
import app.util.ConnectionUtils;
import app.dialog.DownloadProgressDialog;
import app.download.TaskExecutor;
import app.download.WebConfigHelper;
import app.download2.DownloadFourConfig;
import app.download2.FeedbackLauncher;
import app.download2.RecordActions;
import app.history.HistoryEntry;
import app.history.HistoryRepository;
import app.lp.status.activity.StatusSaverActivity;
import app.model.RecordInfo;
import app.model.ShareContent;
import app.prefs.PreferenceReader;
import app.promo.DialogHelper;
import app.promo.PageMenus;
import app.promo.PromoteWebsiteDialog;
import app.promo.YoutubeRateDialog;
import app.res.MoreAppBuilder;
import app.sniff.web.SniffWebViewClient;
import app.suggest.SuggestionAdapter;
import app.util.AppLauncher;
import app.util.AppSettings;
import app.util.NoticeHelper;
import app.util.BannerFactory;
import app.util.EventReporter;
import app.util.FeatureFlags;
import app.util.RemoteConfig;
import app.util.SettingsStore;
import app.util.UrlFilter;
import app.util.UrlNormalizer;
import app.util2.Preferences;
import app.util2.UrlHelper;
import app.webdownload.WebDownloadListener;

import com.google.android.material.textfield.TextInputLayout;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import video.downloader.hd.videodownloaderhd.activity.HowToDownloadActivity;

public class LightningView {

    /**
     * Fling speed ceiling from ViewConfiguration, set in the full constructor; onFling divides by
     * it to get a percentage, so it must be set before any fling is handled.
     */
    private static float maxFlingVelocity;
    private WebView webView;
    private View rootView;
    private GestureDetector gestureDetector;
    /**
     * Owning activity; every dialog, event, tab action and action-bar change goes through it.
     */
    final BrowserActivity activity;
    private boolean foreground;
    private boolean incognito = false;
    /**
     * Stays -1 until setHistoryIndex is called; this class only stores it.
     */
    private int historyIndex = -1;
    private int tabNumber;
    private String title, url;
    private long timeStamp;
    private boolean ignoreTouch;
    private View nativeView;
    private LinearLayout nativeAdLayout;
    private WebUrlTextView searchView;
    private View searchIcon;
    private View helpLayout;
    AtMostGridView websiteGrid;
    private AtMostListView historyList;
    private View historyLayout;
    private TextView moreButton;
    private HistoryAdapter historyAdapter;
    /**
     * Backing list owned by historyAdapter; refreshHistory replaces its contents only on the UI
     * thread, then notifies the adapter.
     */
    List<HistoryEntry> history = new ArrayList<>();
    private SpeedDialAdapter speedDialAdapter;
    /**
     * Backing list owned by speedDialAdapter, indexed by grid position in the click, long-click
     * and popup handlers, so it must not change off the UI thread.
     */
    List<RecordInfo> speedDials = new ArrayList<>();
    /**
     * Item IDs for the two entries added by showHistoryMenu and matched in its click listener;
     * they must stay distinct.
     */
    int menuOpenId = 1;
    int menuDownloadId = 2;

    /**
     * Receives the message filled by WebView.requestFocusNodeHref after a long press and hands the
     * link URL to handleLinkLongPress.
     */
    private final UrlHandler handler = new UrlHandler(this);

    /**
     * Sent with every loadUrl call; configureWebView fills the X-Requested-With entry, which is
     * empty when RemoteConfig.isFlagAC is false.
     */
    private final Map<String, String> requestHeaders = new ArrayMap<>();

    /**
     * Set by TouchListener on any touch of the WebView and cleared by setForeground(false), so it
     * tells whether the user touched this tab while it was in front.
     */
    public boolean touched;

    /**
     * Light constructor that only stores the activity; webView, rootView and the adapters stay
     * null, so the null checks in the methods below are what keep such an instance from crashing.
     */
    public LightningView(BrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * Asks before wiping history; on Yes the repository is cleared and refreshHistory reloads the
     * list, which then hides the history section because it is empty.
     */
    private void showClearHistoryDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity);

        builder.setTitle(activity.getResources().getString(R.string.history));
        builder.setMessage(activity.getResources().getString(R.string.clean_history))
                .setPositiveButton(activity.getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HistoryRepository.getInstance().clearHistory(activity);
                                refreshHistory();
                            }
                        })
                .setNegativeButton(activity.getResources().getString(R.string.no), null);

        AlertDialog alertDialog = builder.show();
        // Caps the dialog width; it runs after show() because the dialog window exists only then.
        DialogHelper.limitDialogWidth(activity, alertDialog);
    }


    /**
     * Baseline settings applied once from the constructor, before configureWebView adds the
     * preference- and flag-driven ones.
     */
    @SuppressLint("NewApi")
    private void applyWebSettings() {
        if (webView == null) return;
        WebSettings settings = webView.getSettings();
        // Compatibility mode lets an HTTPS page load some insecure subresources such as images
        // instead of blocking them all.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowContentAccess(true);
        // Prevent WebView from accessing local filesystem via file:// URLs
        settings.setAllowFileAccess(false);
    }

    /**
     * Sets up the autocomplete drop-down under the search anchor view; a threshold of 1 starts
     * filtering after one character and a width of -1 is MATCH_PARENT.
     */
    private void configureSearchView(AutoCompleteTextView searchView) {
        searchView.setThreshold(1);
        searchView.setDropDownWidth(-1);
        searchView.setDropDownAnchor(R.id.view_search_anchor);
        searchView.setDropDownVerticalOffset(NoticeHelper.dpToPx(4.0f));
        searchView.setOnItemClickListener(this::onSuggestionClick);
        searchView.setSelectAllOnFocus(true);

        // The suggestion adapter is attached only when FeatureFlags.isOreoMr1 returns false;
        // otherwise the box has no drop-down source.
        if (!FeatureFlags.isOreoMr1()) {
            SuggestionAdapter mSuggestionAdapter = new SuggestionAdapter(activity);
            searchView.setAdapter(mSuggestionAdapter);
        }
    }

    /**
     * Picks the text to load from the tapped suggestion row: its URL line, or its title when the
     * URL is missing or is the localized suggestion label, e.g. a plain query suggestion.
     */
    private void onSuggestionClick(AdapterView<?> adapterView, View view, int i, long l) {
        CharSequence charSequence = ((TextView) view.findViewById(R.id.url)).getText();
        String charSequence2 = charSequence != null ? charSequence.toString() : null;
        CharSequence charSequence3 =
                ((TextView) view.findViewById(R.id.title)).getText();
        if (charSequence2 == null || charSequence2.startsWith(
                activity.getString(R.string.suggestion))) {
            if (charSequence3 != null) {
                charSequence2 = charSequence3.toString();
            }
        }
        // Leaves when neither line held text.
        if (TextUtils.isEmpty(charSequence2)) {
            return;
        }
        // Load type for analytics: 3 when the title equals the search-history label, else 2 when
        // the text starts with "http", else 1; typed input elsewhere uses 0.
        loadSearchQuery(charSequence2,
                charSequence3 != null && TextUtils.equals(charSequence3.toString(),
                        activity.getString(R.string.search_history)) ? 3 :
                        charSequence2.startsWith("http") ? 2 : 1
        );
    }


    /**
     * Re-runs filtering on the current text so the drop-down opens without another keystroke.
     */
    private void submitSearch() {
        if (searchView != null) {
            searchView.filterAndShow(searchView.getText(), 0);
        }
    }

    /**
     * On focus, filtering is delayed 250 ms, which lets focus handling and select-all settle
     * first; focus events are also reported, with an extra event for new users.
     */
    private void onSearchFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            new Handler().postDelayed(this::submitSearch, 250L);

            if (androidx.core.app.BaseSplashActivity.isNewUser) {
                EventReporter.sendEventDirect(activity,
                        "NewU_first_process", "NewU_txt_enter");
            }

            EventReporter.sendEventDirect(activity,
                    "all_user_count", "txt_enter");
        }
    }

    /**
     * Submits whatever is typed, with the same load type 0 as pressing Enter.
     */
    private void onSearchIconClick(View view) {
        loadSearchQuery(searchView.getText().toString(), 0);
    }

    /**
     * Acts on a tapped tile by its RecordInfo index; the size check ignores positions beyond the
     * list, and unknown indexes do nothing.
     */
    private void onSpeedDialClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (i < speedDials.size()) {
            RecordInfo recordInfo = speedDials.get(i);

            switch (recordInfo.getIndex()) {
                case 3:
                    activity.startActivity(new Intent(activity, StatusSaverActivity.class));
                    break;

                // Index 4 tiles carry their deep link in the summary field, not the description.
                case 4:
                    DownloadFourConfig.getInstance()
                            .openDeepLink(activity, recordInfo.getSummary());

                    EventReporter.sendEvent(activity, "start_page",
                            "pro_" + recordInfo.getName());
                    break;

                // Index 5 tiles are saved websites whose URL is in the description; normalizeInput
                // turns plain text into a search URL built from searchUrlPrefix.
                case 5:
                    String searchTemplate = BrowserActivity.searchUrlPrefix + "%s";
                    String resolvedUrl = UrlNormalizer.normalizeInput(
                            speedDials.get(i).getDescription(), true, searchTemplate);
                    loadUrl(resolvedUrl);

                    if (androidx.core.app.BaseSplashActivity.isNewUser) {
                        EventReporter.sendEventDirect(activity,
                                "NewU_first_process", "NewU_home_recom_enter_web");
                    }

                    EventReporter.sendEventDirect(activity,
                            "all_user_count", "home_recom_enter_web");
                    break;

                case 6:
                    // Index 6 starts the in-app purchase for the remove-ads product.
                    activity.onIabPurchase("hd.video.downloader.app.hdvideodownloaderapp.removeads");

                    EventReporter.sendEvent(activity, "start_page", "click_remove_ad");
                    break;

                // Index 7 is the add-website tile that refreshSpeedDials always appends last.
                case 7:
                    showAddWebsiteDialog();

                    EventReporter.sendEvent(activity, "start_page", "click_website_add");
                    break;

                case 9:
                    new MoreAppBuilder()
                            .setUrl("https://moreapp.example/d4/index.html")
                            .setLanguage(FeatureFlags.getLanguageTag(activity))
                            .setModuleEnabled(true)
                            .setTitle(activity.getString(R.string.app_name_pro))
                            .setPromoSource(DownloadFourConfig
                                    .getInstance().getQueryParam(activity))
                            .launch(activity);

                    EventReporter.sendEvent(activity, "start_page", "click_Games");
                    break;

                case 10:
                    new FeedbackLauncher().onLoaded(activity, 0, "");

                    EventReporter.sendEvent(activity, "start_page", "click_feedback");
                    break;
            }
        }
    }

    /**
     * Chooses a context menu for a long-pressed element; resolvedUrl is the href reported by
     * requestFocusNodeHref and may be null.
     */
    private void handleLinkLongPress(String resolvedUrl) {
        if (webView == null) return;

        try {
            WebView.HitTestResult hitTestResult = webView.getHitTestResult();
            String webUrl = webView.getUrl();

            // No menu on pages UrlHelper.isBlankUrl flags; a null page URL still falls through to
            // the menus.
            if (webUrl == null || !UrlHelper.isBlankUrl(webUrl)) {
                if (resolvedUrl != null) {
                    if (hitTestResult != null && hitTestResult.getExtra() != null) {
                        // Hit-test types 5 (IMAGE_TYPE) and 8 (SRC_IMAGE_ANCHOR_TYPE) mean an
                        // image, so the image source in getExtra goes to the website menu along
                        // with the link.
                        if (hitTestResult.getType() != 8 && hitTestResult.getType() != 5) {
                            PageMenus.showLinkMenu(activity, resolvedUrl);
                        } else {
                            PageMenus.showWebsiteMenu(activity,
                                    resolvedUrl, hitTestResult.getExtra(), webView);
                        }
                    } else {
                        PageMenus.showLinkMenu(activity, resolvedUrl);
                    }
                } else if (hitTestResult != null && hitTestResult.getExtra() != null) {
                    String extra = hitTestResult.getExtra();
                    if (hitTestResult.getType() != 8 && hitTestResult.getType() != 5) {
                        PageMenus.showLinkMenu(activity, extra);
                    } else {
                        PageMenus.showWebsiteMenu(activity,
                                extra, hitTestResult.getExtra(), webView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Mode 2 sets the string from WebConfigHelper.getWebViewName; every other mode uses
     * WebConfigHelper.getUserAgent. The context argument is not read.
     */
    @SuppressLint("NewApi")
    private void setUserAgentMode(Context context, int userAgentMode) {
        if (webView == null) return;
        WebSettings settings = webView.getSettings();
        if (userAgentMode != 2) {
            settings.setUserAgentString(WebConfigHelper.getUserAgent(activity));
        } else {
            settings.setUserAgentString(WebConfigHelper.getWebViewName(activity));
        }
    }


    /**
     * Dialog for adding a named website tile; both fields show inline errors, which clear again as
     * soon as the user types.
     */
    private void showAddWebsiteDialog() {
        // The OK listener is null here and replaced after show(), because the builder's listener
        // always dismisses the dialog and this one must stay open on invalid input.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.addWebsite)
                .setView(R.layout.add_website)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

        TextInputLayout inputName = dialog.findViewById(R.id.til_name);
        final EditText nameEditText = inputName.findViewById(R.id.et_name);
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                inputName.setError(null);
                inputName.setErrorEnabled(false);
            }
        });
        nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Forces the keyboard open while either field has focus; the window check covers a
                // dialog whose window is gone.
                if (hasFocus && dialog.getWindow() != null) {
                    dialog.getWindow()
                            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        TextInputLayout inputAddress = dialog.findViewById(R.id.til_address);
        final EditText addressEditText = inputAddress.findViewById(R.id.et_address);
        addressEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                inputAddress.setError(null);
                inputAddress.setErrorEnabled(false);
            }
        });
        addressEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && dialog.getWindow() != null) {
                    dialog.getWindow()
                            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        // Whichever way the dialog closes, the keyboard is hidden using the focused view's token,
        // or a new unattached view when nothing has focus, which avoids a null dereference.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                View focusView = activity.getCurrentFocus();
                if (focusView == null) {
                    focusView = new View(activity);
                }
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                }
            }
        });

        // getButton returns the button only after show(), which is why this wiring comes last.
        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is checked before the address, so at most one error shows at a time.
                if (TextUtils.isEmpty(nameEditText.getText().toString())) {
                    inputName.setErrorEnabled(true);
                    inputName.setError(activity.getString(R.string.name_empty));
                } else if (TextUtils.isEmpty(addressEditText.getText().toString())) {
                    inputAddress.setErrorEnabled(true);
                    inputAddress.setError(activity.getString(R.string.website_address_empty));
                } else {
                    // Saving runs on the task pool; refreshSpeedDials then rebuilds the grid so
                    // the new tile appears before the add tile.
                    TaskExecutor.getInstance().ensurePoolAndExecute(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                            BookmarkStore.getInstance().add(activity,
                                    addressEditText.getText().toString(),
                                    nameEditText.getText().toString());

                            refreshSpeedDials();
                        }
                    });
                }
            }
        });
    }

    /**
     * Popup for a long-pressed website tile; position indexes speedDials, since only index 5 tiles
     * reach this menu.
     */
    private void showHistoryMenu(View view, final int position) {
        PopupMenu popupMenu = new PopupMenu(activity, view);
        popupMenu.getMenu().add(0, menuOpenId, 0, activity.getString(R.string.menuOpen));
        popupMenu.getMenu().add(0, menuDownloadId, 0,
                activity.getString(R.string.download_history));
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Open loads the tile's normalized URL in a new tab, while download passes the raw
                // description to BookmarkStore.saveLink on the pool and then refreshes the grid.
                if (menuItem.getItemId() == menuOpenId) {
                    String searchTemplate = BrowserActivity.searchUrlPrefix + "%s";
                    String resolvedUrl = UrlNormalizer.normalizeInput(
                            speedDials.get(position).getDescription(), true, searchTemplate);
                    activity.openNewTab(resolvedUrl, true);
                } else if (menuItem.getItemId() == menuDownloadId) {
                    TaskExecutor.getInstance().ensurePoolAndExecute(new Runnable() {
                        @Override
                        public void run() {
                            BookmarkStore.getInstance().saveLink(activity,
                                    speedDials.get(position).getDescription());
                            refreshSpeedDials();
                        }
                    });
                }
                return true;
            }
        });
        popupMenu.show();

    }

    /**
     * Shared submit path for the search box, search icon and suggestions: hides the keyboard,
     * loads the normalized input, clears the box, may show a rewarded ad, then reports the event
     * pair for pageLoadType.
     */
    private void loadSearchQuery(String charSequence, int pageLoadType) {
        try {
            FeatureFlags.hideKeyboard(activity, searchView);

            loadUrl(UrlNormalizer.normalizeInput(charSequence, true,
                    BrowserActivity.searchUrlPrefix + "%s"));

            // Cleared after loading, so the typed text is not left in the start-page box.
            searchView.setText("");

            String str;
            String str2;

            // The rewarded ad needs the interval check, a query matching
            // RemoteConfig.containsSplitToken and an ad already loaded; otherwise nothing is shown
            // and nothing is loaded here.
            if (RewardedAdController.getInstance().shouldShowByInterval(activity) &&
                    RemoteConfig.containsSplitToken(activity, charSequence)) {
                if (RewardedAdController.getInstance().hasLoadedAd()) {
                    RewardedAdController.getInstance().showAd(activity, null);
                }
            }

            // Maps load types to event names: 0 typed, 1 suggestion text, 2 suggestion URL,
            // anything else (in practice 3) history.
            if (pageLoadType == 0) {
                str = "NewU_ass_txt_enter_web";
                str2 = "ass_txt_enter_web";
            } else if (pageLoadType == 1) {
                str = "NewU_txt_enter_web";
                str2 = "txt_enter_web";
            } else if (pageLoadType == 2) {
                str = "NewU_click_history_web";
                str2 = "click_history_web";
            } else {
                str = "NewU_copy_enter_web";
                str2 = "copy_enter_web";
            }

            if (androidx.core.app.BaseSplashActivity.isNewUser) {
                EventReporter.sendEventDirect(activity, "NewU_first_process", str);
            }

            EventReporter.sendEventDirect(activity, "all_user_count", str2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public boolean canGoForward() {
        return webView != null && webView.canGoForward();
    }

    public int getTabNumber() {
        return tabNumber;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getHistoryIndex() {
        return historyIndex;
    }

    /**
     * Reports 100 when no WebView exists, so callers see a tab without a view as fully loaded.
     */
    public int getProgress() {
        if (webView != null) {
            return webView.getProgress();
        }
        return 100;
    }

    /**
     * Returns the live map, not a copy; changes affect every later loadUrl.
     */
    Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Prefers the WebView's live title, then the stored title, and returns "" rather than null.
     */
    public String getDisplayTitle() {
        if (webView != null && webView.getTitle() != null) {
            return webView.getTitle();
        } else if (title != null) {
            return title;
        } else {
            return "";
        }
    }

    /**
     * Same fallback order as getDisplayTitle: live WebView URL, stored url, then "".
     */
    public String getDisplayUrl() {
        if (webView != null && webView.getUrl() != null) {
            return webView.getUrl();
        } else if (url != null) {
            return url;
        } else {
            return "";
        }
    }

    public View getRootView() {
        return rootView;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Back navigation can be taken over by two one-off dialogs; only when neither applies does the
     * WebView go back.
     */
    public void goBack() {
        if (webView != null) {
            // Rate dialog case: not yet pinned, the fake-rating preference on, the current page on
            // youtube.com and the previous history entry elsewhere, i.e. the user is about to
            // leave that site.
            if (!SettingsStore.getInstance(activity).isPinned() &&
                    Preferences.isFakeRatingEnabled(activity) &&
                    webView.getUrl() != null &&
                    webView.getUrl().contains("youtube.com")) {
                WebBackForwardList history = webView.copyBackForwardList();
                if (history.getCurrentIndex() > 0) {
                    String previousUrl = history.getItemAtIndex(
                            history.getCurrentIndex() - 1).getUrl();
                    if (previousUrl != null && !previousUrl.contains("youtube.com")) {
                        // Intercepted backward navigation — show rate dialog, keep WebView page
                        new YoutubeRateDialog(activity).show();
                        // Pinning is saved at once, so this dialog appears at most once and
                        // isPinned blocks it afterwards.
                        SettingsStore.getInstance(activity).setPinned(true);
                        SettingsStore.getInstance(activity).save(activity);
                        return;
                    }
                }
            }
            // Promotion case: a Google search result with a q= parameter, the shown-count below
            // Preferences.getProTimes and suggestions already received; e.g. with a limit of 2 it
            // shows twice, then back works normally.
            if (webView.getUrl() != null &&
                    webView.getUrl().startsWith("https://www.google.com/search?") &&
                    webView.getUrl().contains("q=") &&
                    activity.getPendingTabIndex() < Preferences.getProTimes(activity) &&
                    !suggestions.isEmpty()) {
                PromoteWebsiteDialog.INSTANCE.show(activity, this.suggestions);
                activity.setPendingTabIndex(activity.getPendingTabIndex() + 1);
                return;
            }
            // Set right before going back; SniffWebViewClient reads it during the resulting
            // navigation.
            SniffWebViewClient.suppressDialog = true;
            webView.goBack();
        }
    }

    public void goForward() {
        if (webView != null) {
            // Visibility 0 is VISIBLE; the WebView is shown before moving forward in case the
            // start page had hidden it.
            webView.setVisibility(0);
            webView.goForward();
        }
    }

    /**
     * Hiding the help banner changes which tiles apply, since refreshSpeedDials adds the feedback
     * tile only while help is not shown.
     */
    public void hideHelpAndRefresh() {
        if (helpLayout != null) {
            helpLayout.setVisibility(8);
        }

        refreshSpeedDials();
    }

    /**
     * Applies settings driven by preferences and remote flags; the constructor runs it after
     * applyWebSettings, and updateUserAgent repeats only the user-agent part.
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    public void configureWebView(Context context) {
        if (webView == null) return;
        WebSettings webSettings = webView.getSettings();

        // Captures the WebView's default user agent once, before setUserAgentMode replaces it; the
        // order matters, or the stored value would be the custom string.
        if (TextUtils.isEmpty(SniffWebViewClient.userAgent))
            SniffWebViewClient.userAgent = webSettings.getUserAgentString();

        if (RemoteConfig.isFlagAC(activity)) {
            requestHeaders.put("X-Requested-With", RecordActions.findPlayerPackage(activity));
        } else {
            requestHeaders.put("X-Requested-With", "");
        }

        webSettings.setGeolocationEnabled(false);
        setUserAgentMode(context, PreferenceReader.getUserAgentMode(activity));
        webSettings.setSaveFormData(PreferenceReader.isSavePasswordEnabled(activity));
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Multiple windows depend on the remote flag; with JavaScript window opening on,
        // window.open is then routed to BrowserChromeClient.
        webSettings.setSupportMultipleWindows(RemoteConfig.isFlagAE(context));
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookies are accepted for this WebView only; CookieManager's global cookie
        // switch is left as is.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    public boolean isDesktopMode() {
        return desktopMode;
    }

    public boolean isIgnoreTouch() {
        return ignoreTouch;
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * True only when the start page is visible and this tab is in front.
     */
    public boolean isNativeViewShown() {
        if (nativeView == null) {
            return false;
        }
        return nativeView.getVisibility() == View.VISIBLE && isForeground();
    }

    public boolean isIncognito() {
        return incognito;
    }

    public boolean isViewShown() {
        if (rootView == null) {
            return false;
        }
        return rootView.isShown();
    }

    public void loadBlank() {
        if (webView == null) return;
        webView.loadUrl("about:blank");
    }

    /**
     * Loads a URL with the shared headers, but may first ask through app.rating.DialogHelper; null
     * input or a missing WebView does nothing.
     */
    public void loadUrl(String str) {
        if (webView == null || str == null) return;
        webView.setVisibility(View.VISIBLE);

        // When shouldShow returns true the page loads at once; otherwise a dialog decides, and
        // cancel loads about:blank instead.
        if (app.rating.DialogHelper.shouldShow(activity, str)) {
            webView.loadUrl(str, requestHeaders);
            // Real pages turn on the progress bar and call handleNativeView, which for a non-blank
            // URL hides the start page and shows the WebView.
            if (!str.equals("about:blank")) {
                activity.setProgressVisible(true);
                handleNativeView(str);
            }
        } else {
            final String finalStr = str;
            new app.rating.DialogHelper()
                    .showDialog(activity, str, new app.rating.DialogHelper.DialogListener() {
                @Override
                public void cancel() {
                    loadBlank();
                }

                @Override
                public void onConfirm() {
                    // Confirming saves the ready flag in AppSettings before loading the same URL;
                    // the saved flag itself is read elsewhere.
                    AppSettings.getInstance(activity).setReady(true);
                    AppSettings.getInstance(activity).save(activity);
                    webView.loadUrl(finalStr, requestHeaders);
                    if (!finalStr.equals("about:blank")) {
                        activity.setProgressVisible(true);
                        handleNativeView(finalStr);
                    }
                }
            });
        }
    }

    public void pauseWebView() {
        if (webView != null) {
            webView.onPause();
            Log.d("LightningView", "WebView onPause: " + webView.getId());
        }
    }

    public void resumeWebView() {
        if (webView != null) {
            webView.onResume();
            Log.d("LightningView", "WebView onResume: " + webView.getId());
        }
    }

    /**
     * WebView.pauseTimers pauses JavaScript timers for all WebViews in the process, so it is
     * skipped while BaseAdManager.loading is set.
     */
    public void pauseJsTimers() {
        if (webView != null && !BaseAdManager.loading) {
            webView.pauseTimers();
            Log.d("LightningView", "Pausing JS timers");
        }
    }

    /**
     * Loads a new native ad only while the start page is on screen in the foreground tab.
     */
    public void showNativeAd() {
        if (isNativeViewShown()) {
            MainBannerAd.INSTANCE.loadNativeAd(activity);
        }
    }

    public void reloadPage() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void requestWebFocus() {
        if (rootView != null) {
            if (!rootView.hasFocus()) {
                rootView.requestFocus();
            }
        }
    }

    public void resumeJsTimers() {
        if (webView != null) {
            webView.resumeTimers();
            Log.d("LightningView", "Resuming JS timers");
        }
    }

    public void setDesktopMode(boolean z) {
        desktopMode = z;
    }

    public void setTabNumber(int i) {
        tabNumber = i;
    }

    public void setIgnoreTouch(boolean z) {
        ignoreTouch = z;
    }

    /**
     * Every call notifies the activity, even with an unchanged value; going to the background also
     * clears touched.
     */
    public void setForeground(boolean z) {
        foreground = z;
        activity.onTabSelected(this);
        if (!foreground)
            touched = false;
    }

    public void setTimeStamp(long l) {
        timeStamp = l;
    }

    public void setIncognito(boolean z) {
        incognito = z;
    }

    public void setHistoryIndex(int i) {
        historyIndex = i;
    }

    public void setTitle(String str) {
        title = str;
    }

    public void setUrl(String str) {
        url = str;
    }

    public void setWebViewVisibility(int visibility) {
        if (webView != null) {
            webView.setVisibility(visibility);
        }
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * Puts the already loaded native ad into the start-page slot, with a rounded background when
     * RemoteConfig.isFlagS is true and none (resource 0) otherwise.
     */
    public void refreshNativeAdBackground() {
        if (isNativeViewShown()) {
            NativeAdController nativeAdController = MainBannerAd.INSTANCE;
            if (nativeAdController.hasAdView() && nativeAdLayout != null) {
                if (RemoteConfig.isFlagS(activity)) {
                    nativeAdLayout.setBackgroundResource(R.drawable.bg_0df4f5fa_16dp);
                } else {
                    nativeAdLayout.setBackgroundResource(0);
                }
                nativeAdController.showAdInto(activity, nativeAdLayout);
            }
        }
    }

    /**
     * Reloads history from the repository on the pool and applies it on the UI thread; does
     * nothing before the adapter exists.
     */
    public void refreshHistory() {
        if (historyAdapter == null) {
            return;
        }

        TaskExecutor.getInstance().ensurePoolAndExecute(new Runnable() {
            @Override
            public void run() {
                final List historyEntries =
                        HistoryRepository.getInstance().getHistory(activity);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        history.clear();
                        history.addAll(historyEntries);
                        historyAdapter.notifyDataSetChanged();

                        // The More button appears only with 8 or more entries, e.g. 7 entries hide
                        // it and 8 show it; 0 GONE / 8 VISIBLE are the view constants.
                        if (history.size() < 8) {
                            moreButton.setVisibility(8);
                        } else {
                            moreButton.setVisibility(0);
                        }

                        // An empty history hides the whole history section.
                        if (history.size() > 0) {
                            historyLayout.setVisibility(0);
                        } else {
                            historyLayout.setVisibility(8);
                        }
                    }
                });
            }
        });
    }

    public void setNativeLayoutVisible(boolean visible) {
        if (nativeAdLayout != null) {
            nativeAdLayout.setVisibility(visible ? 0 : 8);
        }
    }

    /**
     * Rebuilds the tile list on a worker thread, then swaps it into the adapter's list on the UI
     * thread so the grid never sees a half-built list.
     */
    public void refreshSpeedDials() {
        if (speedDialAdapter == null) {
            return;
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<HistoryEntry> bookmarks =
                        BookmarkStore.getInstance().getBookmarks(activity);
                final List<RecordInfo> speedDials = new ArrayList<>();
                for (HistoryEntry entry : bookmarks) {
                    // Bookmarks whose title RemoteConfig.containsExactItem matches are left out of
                    // the grid.
                    if (RemoteConfig.containsExactItem(activity, entry.getTitle())) {
                        continue;
                    }
                    RecordInfo recordInfo = new RecordInfo();
                    // Bookmark tiles get index 5, which onSpeedDialClick loads as a URL and which
                    // alone allows the long-press menu.
                    recordInfo.setIndex(5);
                    recordInfo.setName(entry.getTitle());

                    // Known site names get a bundled icon through setTotal; other names keep
                    // whatever default RecordInfo has.
                    switch (recordInfo.getName()) {
                        case "Vimeo":
                            recordInfo.setTotal(R.drawable.icon_vimeo);
                            break;

                        case "Tubidy":
                            recordInfo.setTotal(R.drawable.icon_tubidy);
                            break;

                        case "Dailymotion":
                            recordInfo.setTotal(R.drawable.icon_dailymotion);
                            break;

                        case "Facebook":
                            recordInfo.setTotal(R.drawable.icon_facebook);
                            break;

                        case "Twitter":
                            recordInfo.setTotal(R.drawable.icon_twitter);
                            break;

                        case "Instagram":
                            recordInfo.setTotal(R.drawable.icon_instagram);
                            break;
                    }

                    recordInfo.setDescription(entry.getUrl());
                    speedDials.add(recordInfo);
                }

                // Promo tiles are added only for an official install, each only when BannerFactory
                // returns one, and the first also needs ads not removed.
                if (AppLauncher.isOfficialInstall(activity)) {
                    RecordInfo hazardWarningDial =
                            BannerFactory.createSeptenary(activity);
                    if (hazardWarningDial != null && !AdConfig.adsRemoved) {
                        speedDials.add(hazardWarningDial);
                    }

                    RecordInfo dailySignInDial =
                            BannerFactory.createRatedPromo(activity);
                    if (dailySignInDial != null) {
                        speedDials.add(dailySignInDial);
                    }

                    RecordInfo removeAdsDial =
                            BannerFactory.createTextPromo(activity,
                                    R.drawable.icon_removeads);
                    if (removeAdsDial != null) {
                        speedDials.add(removeAdsDial);
                    }
                }

                // The feedback tile (index 10) is shown while the help banner is hidden.
                if (!AppSettings.getInstance(activity).isShown()) {
                    RecordInfo feedbackDial = new RecordInfo();
                    feedbackDial.setName(activity.getString(R.string.feedback));
                    feedbackDial.setIndex(10);
                    feedbackDial.setTotal(R.drawable.ic_website_feedback);
                    speedDials.add(feedbackDial);
                }

                // The add-website tile (index 7) is always appended last, so even with no
                // bookmarks the grid holds at least this one tile.
                RecordInfo newTabDial = new RecordInfo();
                newTabDial.setName(activity.getString(R.string.addWebsite));
                newTabDial.setIndex(7);
                newTabDial.setTotal(R.drawable.ic_website_add);
                speedDials.add(newTabDial);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The outer field is named explicitly because the local list has the same
                        // name.
                        LightningView.this.speedDials.clear();
                        LightningView.this.speedDials.addAll(speedDials);
                        speedDialAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    public void showWebView() {
        if (nativeView != null) {
            nativeView.setVisibility(View.GONE);
        }

        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    public void updateUserAgent(Context context) {
        if (webView == null) return;
        setUserAgentMode(context, PreferenceReader.getUserAgentMode(context));
    }

    /**
     * Switches between start page and WebView; it acts only when the WebView has a URL, the start
     * page exists and this tab is in front, and otherwise leaves both views as they are.
     */
    public void handleNativeView(String url) {
        if (webView != null && webView.getUrl() != null &&
                nativeView != null && foreground) {
            // about:blank means the start page: it is shown, the ad is filled or loaded, the
            // WebView hidden and the action bar animated away.
            if (url.equals("about:blank")) {
                nativeView.setVisibility(View.VISIBLE);

                NativeAdController nativeAdController = MainBannerAd.INSTANCE;
                if (nativeAdController.hasAdView()) {
                    refreshNativeAdBackground();
                } else {
                    nativeAdController.loadNativeAd(activity);
                }

                webView.setVisibility(View.GONE);

                activity.animateActionBarHide();
            } else {
                nativeView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

                activity.showActionBar();
            }
        }
    }

    /**
     * Starts as UrlFilter.blockingSuppressed at the end of the full constructor; only the getter
     * and setter read or write it afterwards.
     */
    private boolean desktopMode;

    /**
     * Tracks vertical drags on the WebView to show or hide the action bar, and forwards every
     * event to the gesture detector; it returns false so the WebView still scrolls and clicks
     * normally.
     */
    private class TouchListener implements View.OnTouchListener {
        float downY, lastY;
        int action;

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (view == null) {
                return false;
            }

            touched = true;
            if (!view.hasFocus()) {
                view.requestFocus();
            }

            action = motionEvent.getAction();
            lastY = motionEvent.getY();
            // downY is taken on ACTION_DOWN and compared on ACTION_UP; moves in between only
            // update lastY.
            if (action == MotionEvent.ACTION_DOWN) {
                downY = lastY;
            } else if (action == MotionEvent.ACTION_UP) {
                // Positive diff is a downward drag. E.g. with a 30 px threshold, down at 500 and
                // up at 560 gives 60, which shows the bar if the page is scrolled less than 30 px;
                // up at 440 gives -60 and hides it.
                float diff = lastY - downY;
                if (diff > SWIPE_THRESHOLD && view.getScrollY() < SWIPE_THRESHOLD) {
                    activity.showActionBar();
                } else if (diff < -SWIPE_THRESHOLD) {
                    activity.animateActionBarHide();
                }
                downY = 0.0f;
            }

            // Fed on every event so long presses, double taps and flings are detected alongside
            // the swipe logic.
            gestureDetector.onTouchEvent(motionEvent);
            return false;
        }
    }

    /**
     * Ten dp converted to pixels, shared by the swipe distance and the near-top scroll check.
     */
    private static final int SWIPE_THRESHOLD = NoticeHelper.dpToPx(10.0f);

    /**
     * Filled by SuggestionBridge.aug from page JavaScript and read by goBack for the promotion
     * dialog; changed only on the UI thread.
     */
    public ArrayList<ShareContent> suggestions = new ArrayList<>();

    /**
     * Full constructor: builds the start page, wires all listeners, fills the tile grid, then
     * configures the WebView and attaches the JavaScript bridges.
     */
    public LightningView(BrowserActivity activity, String url, WebView webView) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.lightning_view, null);
        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.lightning_root);
        // Place the WebView at the bottom of the root frame.
        frameLayout.addView(webView, 0);
        nativeView = rootView.findViewById(R.id.native_view);
        nativeAdLayout = (LinearLayout) rootView.findViewById(R.id.native_ad_layout);
        searchView = (WebUrlTextView) rootView.findViewById(R.id.search);
        searchIcon = rootView.findViewById(R.id.iv_search_icon);
        searchView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is caught on key down only, so the matching key-up does not submit a
                // second time.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    loadSearchQuery(searchView.getText().toString(), 0);
                    return true;
                }
                return false;
            }
        });
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    // Any of these IME actions submits the box, the same as Enter, with load type
                    // 0.
                    if (actionId == EditorInfo.IME_ACTION_NEXT ||
                            actionId == EditorInfo.IME_ACTION_DONE ||
                            actionId == EditorInfo.IME_ACTION_GO ||
                            actionId == EditorInfo.IME_ACTION_SEND ||
                            actionId == EditorInfo.IME_ACTION_SEARCH ||
                            event != null &&
                                    event.getAction() == KeyEvent.KEYCODE_ENTER
                    ) {
                        loadSearchQuery(searchView.getText().toString(), 0);
                        return true;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return false;
            }
        });
        searchView.setOnFocusChangeListener((view2, z) -> {
            onSearchFocusChange(view2, z);
        });
        configureSearchView(searchView);
        searchIcon.setOnClickListener((view) -> {
            onSearchIconClick(view);
        });
        helpLayout = rootView.findViewById(R.id.help_layout);
        // The help banner shows while AppSettings.isShown is true; tapping it clears and saves the
        // flag, refreshes tiles, pauses all tabs and opens the how-to screen.
        if (AppSettings.getInstance(activity).isShown()) {
            helpLayout.setVisibility(View.VISIBLE);
            helpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSettings.getInstance(activity).setShown(false);
                    AppSettings.getInstance(activity).save(activity);
                    helpLayout.setVisibility(View.GONE);
                    refreshSpeedDials();
                    activity.pauseAllTabs();

                    EventReporter.sendEvent(activity, "start_page", "click_help_button");

                    activity.startActivity(
                            new Intent(activity, HowToDownloadActivity.class));
                }
            });
        } else {
            helpLayout.setVisibility(View.GONE);
        }
        historyList = (AtMostListView) rootView.findViewById(R.id.list_view);
        historyLayout = rootView.findViewById(R.id.rl_history);
        websiteGrid = (AtMostGridView) rootView.findViewById(R.id.gv_website);
        speedDialAdapter = new SpeedDialAdapter(activity, speedDials);
        websiteGrid.setAdapter(speedDialAdapter);
        // Filled right after the adapter is created; the worker result is posted back to the UI
        // thread, so it lands after the constructor returns.
        refreshSpeedDials();
        historyAdapter = new HistoryAdapter(activity, history);
        historyList.setAdapter(historyAdapter);
        historyAdapter.setListener(new HistoryAdapter.HistoryAdapterListener() {
            @Override
            public void onAction(int position, int action) {
                // Guards against taps on rows that disappeared after a refresh.
                if (position >= history.size()) {
                    return;
                }
                HistoryEntry entry = history.get(position);

                if (action == HistoryAdapter.ACTION_OPEN_NEW_TAB) {
                    activity.openNewTab(entry.getUrl(), true);
                } else if (action == HistoryAdapter.ACTION_DELETE) {
                    HistoryRepository.getInstance().deleteEntry(activity, entry.getUrl());
                    refreshHistory();
                } else if (action == HistoryAdapter.ACTION_SELECT) {
                    activity.onBookmarkSelected(entry);
                }
            }
        });
        websiteGrid.setOnItemClickListener((view, view2, position, j) -> {
            onSpeedDialClick(view, view2, position, j);
        });
        websiteGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only index 5 tiles, saved websites, get the long-press menu; returning false
                // lets other tiles handle the gesture normally.
                if (speedDials.get(position).getIndex() == 5) {
                    showHistoryMenu(view, position);
                    return true;
                }
                return false;
            }
        });
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // A history row loads in this tab, whereas the adapter's ACTION_OPEN_NEW_TAB opens
                // a new one.
                loadUrl(history.get(i).getUrl());
            }
        });
        moreButton = (TextView) rootView.findViewById(R.id.tv_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openHistory();

                EventReporter.sendEvent(activity, "start_page", "click_history_more");
            }
        });
        rootView.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.sendEvent(activity, "start_page", "click_history_delete");

                showClearHistoryDialog();
            }
        });
        // The WebView is stored only here, after the start-page views are wired, so the earlier
        // refresh calls skip anything WebView-related.
        this.webView = webView;
        maxFlingVelocity = ViewConfiguration.get(activity).getScaledMaximumFlingVelocity();
        webView.setDrawingCacheBackgroundColor(Color.WHITE);
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webView.setDrawingCacheEnabled(false);
        webView.setWillNotCacheDrawing(true);
        webView.setBackgroundColor(Color.WHITE);
        webView.setScrollbarFadingEnabled(true);
        webView.setSaveEnabled(true);
        webView.setNetworkAvailable(true);
        // Both clients receive this view so page events can call back into handleNativeView and
        // the other methods.
        webView.setWebChromeClient(new BrowserChromeClient(activity, LightningView.this));
        webView.setWebViewClient(new BrowserWebViewClient(activity, LightningView.this));
        webView.setDownloadListener(new WebDownloadListener(activity, webView));
        gestureDetector = new GestureDetector(activity, new GestureListener());
        // The touch listener needs gestureDetector, so the detector is created first.
        webView.setOnTouchListener(new TouchListener());
        applyWebSettings();
        configureWebView(activity);
        // A non-blank URL is kept in the WebView's tag while about:blank loads, so the start page
        // shows first; a null URL also loads blank, and a whitespace-only one loads nothing.
        if (url != null) {
            if (!url.trim().isEmpty()) {
                webView.setTag(url);
                webView.loadUrl("about:blank");
            }
        } else {
            loadBlank();
        }
        final JsBridge jsBridge = new JsBridge(activity, webView);
        // Download states from page scripts drive the activity: success hides the download button,
        // onFinish and onReady open different download panels, and onLoading shows the progress
        // dialog with this tab's title.
        jsBridge.setListener(new JsBridge.Listener() {
            @Override
            public void onSuccess(boolean z) {
                activity.hideDownloadFab();
            }

            @Override
            public void onFinish() {
                activity.showDownloadPanel(R.layout.download_drawer, 2);
            }

            @Override
            public void onReady() {
                activity.showDownloadPanel(R.layout.download_manual_drawer, 1);
            }

            @Override
            public void onLoading() {
                DownloadProgressDialog.getInstance().show(activity, getDisplayTitle(), true);
            }
        });
        // Page JavaScript reaches jsBridge under the name GetPear; the injector then adds its
        // script to the same WebView.
        webView.addJavascriptInterface(jsBridge, "GetPear");
        DownloadScriptInjector.inject(activity, webView);
        // Exposes SuggestionBridge to pages as Cand; its aug method is the only method annotated
        // for JavaScript.
        webView.addJavascriptInterface(new SuggestionBridge(), "Cand");
        desktopMode = UrlFilter.blockingSuppressed;
    }

    /**
     * Static and holding only a weak reference, so a queued long-press message does not keep a
     * closed tab alive.
     */
    private static class UrlHandler extends Handler {

        private final WeakReference<LightningView> owner;

        UrlHandler(LightningView lightningView) {
            owner = new WeakReference<>(lightningView);
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // requestFocusNodeHref puts the link under the "url" key, which may be null when the
            // pressed element is not a link.
            String string = message.getData().getString("url");
            LightningView lightningView = owner.get();
            if (lightningView != null) {
                lightningView.handleLinkLongPress(string);
            }
        }
    }

    /**
     * Turns gestures into link menus and action-bar changes; longPressEnabled stops a
     * double-tap-and-hold from also opening the link menu.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private boolean longPressEnabled;

        GestureListener() {
            longPressEnabled = true;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            if (longPressEnabled) {
                // The message is targeted at UrlHandler and filled asynchronously by the WebView
                // with the focused node's href.
                Message message = handler.obtainMessage();
                if (message != null) {
                    message.setTarget(handler);
                    if (webView == null) return;
                    webView.requestFocusNodeHref(message);
                }
            }
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
            longPressEnabled = true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            longPressEnabled = false;
            return false;
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
            // Vertical speed as a percentage of the maximum. E.g. with a maximum of 8000, -1000
            // gives -12, below -10, and hides the bar; 1600 gives 20, above 15, and shows it.
            int floor = (int) ((f2 * 100.0f) / maxFlingVelocity);
            if (floor < -10) {
                activity.animateActionBarHide();
            } else if (floor > 15) {
                activity.showActionBar();
            }
            return super.onFling(motionEvent, motionEvent2, f, f2);
        }
    }

    /**
     * Receives suggested sites from page JavaScript and stores them in suggestions for the
     * promotion dialog.
     */
    public class SuggestionBridge {
        /**
         * Comparator that puts subjects ConnectionUtils.isPreferred accepts before the others and
         * treats two alike as equal.
         */
        private int compareSuggestions(ShareContent shareContent, ShareContent shareContent2) {
            if (ConnectionUtils.isPreferred(activity, shareContent.getSubject())) {
                if (ConnectionUtils.isPreferred(activity, shareContent2.getSubject())) {
                    return 0;
                }
                return -1;
            } else if (ConnectionUtils.isPreferred(activity, shareContent2.getSubject())) {
                return 1;
            } else {
                return 0;
            }
        }

        /**
         * Called from page JavaScript on a WebView thread with a JSON array of objects holding
         * "title" and "url".
         */
        @JavascriptInterface
        public void aug(String str) {
            try {
                final ArrayList<ShareContent> parsed = new ArrayList<>();
                JSONArray jSONArray = new JSONArray(str);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    ShareContent shareContent = new ShareContent();
                    // Title goes to body, URL to subject, and a favicon lookup URL built from the
                    // subject's host to title.
                    shareContent.setBody(jSONObject.getString("title"));
                    shareContent.setSubject(jSONObject.getString("url"));
                    shareContent.setTitle(
                            "http://www.google.com/s2/favicons?domain=" +
                                    NoticeHelper.extractHost(shareContent.getSubject()));
                    parsed.add(shareContent);
                }
                // List.sort needs API 24; below it the page order is kept. The sort is stable, so
                // order among equally preferred entries stays as given.
                if (Build.VERSION.SDK_INT >= 24) {
                    parsed.sort((shareContent, shareContent2) ->
                            SuggestionBridge.this.compareSuggestions(shareContent, shareContent2));
                }
                // The shared list is replaced on the UI thread, and only after the whole array
                // parsed, so bad JSON throws first and leaves the old suggestions in place.
                activity.runOnUiThread(() -> {
                    suggestions.clear();
                    suggestions.addAll(parsed);
                });
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
