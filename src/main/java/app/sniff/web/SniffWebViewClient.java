/*
 * Extends a base WebView client to find downloadable media while a page is browsed, and to drive
 * page scripts, notices and ads. Resource loads and intercepted requests record the current page
 * URL and title and filter them through keyword rules. Candidate media URLs then go to
 * DownloadHelper in one of three ways: directly, after this class probes the URL with its own HTTP
 * request, or after a playlist is parsed into per-quality candidates. A static list shared by all
 * instances holds each URL while an interception handles it, so a concurrent request for the same
 * URL is passed straight to the WebView. Page start and finish trigger per-site notices, redirects
 * and delayed script injection. The ad methods choose between rewarded and interstitial ads, and
 * static flags can skip one interstitial or turn off request blocking.
 */
package app.sniff.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.supprot.design.widgit.view.InjectWebView;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import ads2.RequestList;
import app.ads2.InterstitialAdManager;
import app.ads2.RewardedAdController;
import app.bridge.DownloadScriptInjector;
import app.bridge.FavoriteChecker;
import app.bridge.PageFinishHandler;
import app.web.BaseWebViewClient;
import app.res2.StringDecoder;
import app.download.DownloadHelper;
import app.download.FileTypeClassifier;
import app.download.NetUtils;
import app.download.PlaylistLoader;
import app.download.TaskExecutor;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.model.Candidate;
import app.model.MediaItem;
import app.client.HttpClientHolder;
import app.parser.UrlParser;
import app.rating.DialogHelper;
import app.report.ErrorReporter;
import app.util.ConnectionUtils;
import app.util.Analytics;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.NoticeHelper;
import app.util.DebugLogger;
import app.util.EventReporter;
import app.util.KeywordFilter;
import app.util.RemoteConfig;
import app.util.UrlFilter;

/**
 * 核心嗅探 WebViewClient：拦截资源请求识别媒体、注入下载脚本/全屏 JS、广告判定、弹窗驱动。
 * 持有静态 loadedUrls 去重集合。
 */
public abstract class SniffWebViewClient extends BaseWebViewClient {
    /**
     * Static, so every instance shares it. A URL is added only inside the request handlers and
     * removed in the finally block of shouldInterceptRequest, so it holds URLs only while an
     * interception is still in progress.
     */
    private static ArrayList<String> loadedUrls = new ArrayList<>();

    /**
     * Static value that other code sets. shouldInterceptRequest applies it to the WebView once per
     * client, and only when it is non-empty.
     */
    public static String userAgent;
    /**
     * Set in onLoadResource from the WebView and read later by shouldInterceptRequest and the
     * handlers. Those readers therefore see the page of the most recent resource load, not
     * necessarily the page that issued the intercepted request.
     */
    private String currentUrl;
    private String currentTitle;
    // 是否已将 userAgent 应用到 WebView（只做一次）
    private boolean userAgentApplied;

    /**
     * Called for each resource the page loads. It refreshes the page URL and title, applies
     * keyword blocking, then injects the download script and may hand the resource to
     * DownloadHelper.
     */
    @Override
    public void onLoadResource(WebView webView, String str) {
        Context context = webView.getContext();
        this.currentUrl = webView.getUrl();
        this.currentTitle = webView.getTitle();
        // Without a context, only the base behavior runs and nothing is refreshed beyond URL and
        // title.
        if (context == null) {
            super.onLoadResource(webView, str);
            return;
        }
        // 命中 KeywordFilter 规则的页面或资源不处理
        if (isBlockedUrl(context, str)) {
            // A blocked page or resource returns without calling super, so the base class never
            // sees it.
            return;
        }
        // When sniffing is enabled, the download script is injected on every resource load, not
        // once per page. Reporting is skipped in two cases: the remote flag is on, a favorite
        // value exists and the page is a favorite; or AppUtils says the page URL can be opened as
        // a file.
        if (isSniffEnabled()) {
            // 注入 js
            DownloadScriptInjector.inject(context, webView);
            // 已收藏的页面不上报；可直接打开的文件也不上报
            if (RemoteConfig.isFlagAA(webView.getContext())
                    && !TextUtils.isEmpty(FavoriteChecker.getFavorite(webView.getContext()))
                    && FavoriteChecker.isFavorite(context, webView.getUrl())) {
                // pass
            } else if (!AppUtils.canOpenFile(context, webView.getUrl())) {
                sendPageInfo(context, webView, str);
            }
        }
    }

    /**
     * 检查当前页面或资源 URL 是否命中 KeywordFilter 规则。
     */
    private boolean isBlockedUrl(Context context, String resourceUrl) {
        // With no page URL recorded yet, nothing is blocked, even a resource URL the filter lists.
        if (TextUtils.isEmpty(this.currentUrl)) {
            return false;
        }
        // A restricted page URL blocks every resource on that page. Otherwise the resource is
        // blocked if it is listed, or if the page URL contains a listed keyword.
        if (KeywordFilter.getInstance().isRestricted(context, this.currentUrl)) {
            return true;
        }
        if (KeywordFilter.getInstance().isListed(context, resourceUrl)
                || KeywordFilter.getInstance().containsListedKeyword(context, this.currentUrl)) {
            return true;
        }
        return false;
    }

    /**
     * 将资源 URL 及页面地址、标题交给 {@link DownloadHelper} 处理；
     * {@link RemoteConfig#isFlagPrimaryC RemoteConfig.isFlagPrimaryC} 开关打开时在后台线程执行。
     */
    private void sendPageInfo(final Context context, final WebView webView, final String resourceUrl) {
        // WebView getters must run on the UI thread, so the page URL and title are read here
        // before the task is posted. The background path then works on that snapshot, even if the
        // page changes before the task runs.
        if (RemoteConfig.isFlagPrimaryC(context)) {
            final String pageUrl = webView.getUrl();
            final String pageTitle = webView.getTitle();
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    DownloadHelper.getInstance().handleDownload(context, resourceUrl, pageUrl, pageTitle, false);
                }
            });
        } else {
            // Without the flag, handleDownload runs on the calling thread.
            DownloadHelper.getInstance().handleDownload(context, resourceUrl, webView.getUrl(), webView.getTitle(), false);
        }
    }

    /**
     * 是否启用嗅探，由子类决定。
     */
    public abstract boolean isSniffEnabled();

    /**
     * 页面开始加载且满足条件时由子类处理。
     */
    protected abstract void notifyPageStart(FragmentActivity activity, String url);

    /**
     * 获取宿主 Activity。
     */
    public abstract FragmentActivity getActivity();

    // ------------------------------------------------------------------
    // WebViewClient overrides
    // ------------------------------------------------------------------
    @Override
    public void onPageFinished(WebView webView, String url) {
        // super runs first. The finish handler and the javascript-URL injection then run before
        // any analytics or delayed injection.
        super.onPageFinished(webView, url);
        PageFinishHandler.handlePageFinished(webView, url);
        injectScript(webView, url);

        // 统计：上报页面域名
        Context context = webView.getContext();
        if (context != null) {
            // Analytics runs only when a host can be taken from the URL. The extra event is sent
            // only for new users whose host contains a decoded marker.
            String host = NoticeHelper.extractHost(url);
            if (!TextUtils.isEmpty(host)) {
                EventReporter.sendEvent(context, StringDecoder.decode("", ""), host);
                DebugLogger.log(context, url);
                Analytics.trackScreen(context, StringDecoder.decode("", ""));
                if (androidx.core.app.BaseSplashActivity.isNewUser && host.contains(StringDecoder.decode("", ""))) {
                    EventReporter.sendEventDirect(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                }
            }
        }
        // Only InjectWebView instances get page-specific injection. The first rule that matches
        // wins: primary after 2000 ms, secondary after 1200 ms, quaternary after 3700 ms, or
        // tertiary at once. The runnables are posted to the view, so they run on its UI thread.
        if (webView instanceof InjectWebView) {
            // 按页面规则延迟执行对应的注入
            final Context ctx = webView.getContext();
            if (ConnectionUtils.shouldInjectPrimary(ctx, url)) {
                final WebView view = webView;
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((InjectWebView) view).injectPrimary();
                    }
                }, 2000);
            } else if (ConnectionUtils.shouldHandleD(ctx, url)) {
                final WebView view = webView;
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((InjectWebView) view).injectSecondary();
                    }
                }, 1200);
            } else if (ConnectionUtils.shouldInjectQuaternary(ctx, url)) {
                final WebView view = webView;
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((InjectWebView) view).injectQuaternary();
                    }
                }, 3700);
            } else if (ConnectionUtils.shouldInjectTertiary(ctx, url)) {
                ((InjectWebView) webView).injectTertiary();
            }
        }
    }

    /**
     * Sends a page-start notice at most once per site name. It also reloads a configured hidden
     * page when the quaternary rule matches and the URL contains a decoded marker.
     */
    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        // 每个站点只通知一次
        if (getActivity() != null
                && KeywordFilter.getInstance().isRestricted(getActivity(), str)
                && !str.contains(StringDecoder.decode("", "") + RemoteConfig.getHiddenPageMarker(getActivity()))
                && !androidx.fragment.app.BaseApplication.getNotifiedSites().contains(NoticeHelper.getSiteName(getActivity(), str))
                && isSniffEnabled()) {
            // The site name is added after notifyPageStart. Later loads of the same site fail the
            // contains check and notify nothing, for as long as the application-wide set keeps the
            // entry.
            notifyPageStart(getActivity(), str);
            androidx.fragment.app.BaseApplication.getNotifiedSites().add(NoticeHelper.getSiteName(getActivity(), str));
        }
        // This call uses getActivity() without a null check, unlike the block above.
        if (ConnectionUtils.shouldInjectQuaternary(getActivity(), str)
                && str.contains(StringDecoder.decode("", ""))) {
            webView.loadUrl(RemoteConfig.getHiddenPageUrl(getActivity()));
        }
    }

    /**
     * Returns false, leaving the URL unhandled, when DialogHelper.shouldShow is true. Otherwise it
     * shows a dialog and returns true before the user answers. Confirming loads the URL and saves
     * a ready flag in AppSettings. Cancelling loads a decoded URL.
     */
    public boolean handleExternalUrl(WebView webView, String url) {
        if (DialogHelper.shouldShow(webView.getContext(), url)) {
            return false;
        } else {
            final String str = url;
            final WebView view = webView;
            new DialogHelper().showDialog(webView.getContext(), str, new DialogHelper.DialogListener() {
                @Override
                public void cancel() {
                    view.loadUrl(StringDecoder.decode("", ""));
                }

                @Override
                public void onConfirm() {
                    view.loadUrl(str);
                    AppSettings.getInstance(view.getContext()).setReady(true);
                    AppSettings.getInstance(view.getContext()).save(view.getContext());
                }
            });
            return true;
        }
    }

    /**
     * Runs on a WebView background thread for each request. Every path returns the default super
     * response, except one: a request the sniffer filter matches gets an empty stream with decoded
     * MIME type and encoding.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        // When the static blockingSuppressed flag is set, all sniffing and blocking is bypassed.
        if (UrlFilter.blockingSuppressed) {
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }
        UrlFilter urlFilter = sniffer;
        // The sniffer filter is a static field. A match is still allowed through when the current
        // page URL contains a decoded marker.
        if (urlFilter != null && urlFilter.shouldBlock(getActivity(), webResourceRequest.getUrl().toString())
                && (TextUtils.isEmpty(this.currentUrl) || !this.currentUrl.contains(StringDecoder.decode("", "")))) {
            return new WebResourceResponse(StringDecoder.decode("", ""), StringDecoder.decode("", ""), new ByteArrayInputStream("".getBytes()));
        }
        String str = "";
        try {
            // Skips the request in three cases: another thread is already handling the same URL,
            // the keyword rules block it, or DownloadHelper already has an entry started for the
            // current page.
            if (containsLoadedUrl(webResourceRequest.getUrl().toString()) || isBlockedUrl(getActivity(), webResourceRequest.getUrl().toString())
                    || DownloadHelper.getInstance().hasStartedEntry(this.currentUrl)) {
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
            str = webResourceRequest.getUrl().toString();
            // The else branch runs only when all three hold: the URL starts with a decoded prefix,
            // the user agent has not been applied yet, and the static userAgent is non-empty. That
            // request is then not sniffed at all.
            if (!str.startsWith(StringDecoder.decode("", "")) || this.userAgentApplied || TextUtils.isEmpty(userAgent)) {
                // URLs that contain the first decoded marker, or both the second and third
                // markers, go to handleResourceRequest as playlists. The rest are classified by
                // file extension.
                if (!str.contains(StringDecoder.decode("", ""))
                        && (!str.contains(StringDecoder.decode("", "")) || !str.contains(StringDecoder.decode("", "")))) {
                    String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(str);
                    // With no extension, the URL is probed over the network. An extension counts
                    // only if FileTypeClassifier calls it a document, and only when remote flag BE
                    // is on.
                    if (TextUtils.isEmpty(fileExtensionFromUrl)) {
                        handleMediaRequest(webResourceRequest, str);
                    } else if (FileTypeClassifier.getInstance().isDocumentExtension(fileExtensionFromUrl)) {
                        if (RemoteConfig.isFlagBE(getActivity())) {
                            String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl);
                            // If MimeTypeMap knows nothing of the extension, a decoded prefix is
                            // joined to it. For example, extension "xyz" with no mapping becomes
                            // that prefix followed by "xyz".
                            if (TextUtils.isEmpty(mimeTypeFromExtension)) {
                                mimeTypeFromExtension = StringDecoder.decode("", "") + fileExtensionFromUrl;
                            }
                            MediaItem createTaskFull = NetUtils.createTaskFull(str, this.currentUrl, 2,
                                    mimeTypeFromExtension, this.currentTitle, "");
                            String cookieForUrl = "";
                            String referer = "";
                            // Both header values stay "" when the request has no headers. The
                            // first value is passed to setUserAgent; if it is empty, a decoded
                            // default is used instead.
                            if (webResourceRequest.getRequestHeaders() != null) {
                                cookieForUrl = webResourceRequest.getRequestHeaders().get(StringDecoder.decode("", ""));
                                referer = webResourceRequest.getRequestHeaders().get(StringDecoder.decode("", ""));
                            }
                            String cookie = CookieManager.getInstance().getCookie(str);
                            if (!TextUtils.isEmpty(cookieForUrl)) {
                                createTaskFull.setUserAgent(cookieForUrl);
                            } else {
                                createTaskFull.setUserAgent(StringDecoder.decode("", ""));
                            }
                            if (!TextUtils.isEmpty(referer)) {
                                createTaskFull.setReferer(referer);
                            }
                            if (!TextUtils.isEmpty(cookie)) {
                                createTaskFull.setCookie(cookie);
                            }
                            DownloadHelper.getInstance().resubmitEntry(getActivity(), createTaskFull);
                        }
                    }
                } else {
                    handleResourceRequest(webResourceRequest, str);
                }
            } else {
                // The flag is set before the UI-thread post, so later requests on this instance
                // skip this branch even before the post runs. WebSettings has to be changed on the
                // UI thread.
                this.userAgentApplied = true;
                getActivity().runOnUiThread(() -> applyUserAgent(webView));
            }
            return super.shouldInterceptRequest(webView, webResourceRequest);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including network errors from the probes, is reported and falls back to
            // the default response.
            ErrorReporter.getInstance().report(getActivity(), e);
            return super.shouldInterceptRequest(webView, webResourceRequest);
        } finally {
            // Runs on every exit path, so a URL recorded by either handler is released when this
            // interception ends.
            removeLoadedUrl(str);
        }
    }

    /**
     * Probes a request that has no extension, using synchronous HTTP calls on the interception
     * thread. Only one branch runs: flag U with a given header present, or else flag T with
     * another header present.
     */
    private void handleMediaRequest(WebResourceRequest webResourceRequest, String str) throws IOException {
        String cookieForUrl;
        String requestHeader;
        if (RemoteConfig.isFlagU(getActivity())
                && webResourceRequest.getRequestHeaders() != null
                && webResourceRequest.getRequestHeaders().containsKey(StringDecoder.decode("", ""))) {
            String str2 = webResourceRequest.getRequestHeaders().get(StringDecoder.decode("", ""));
            // The probe runs only when the header has one decoded value and the page URL does not
            // match a decoded pattern. The URL is recorded so concurrent interceptions of it pass
            // through.
            if (str2 != null && str2.equals(StringDecoder.decode("", ""))
                    && !this.currentUrl.matches(StringDecoder.decode("", ""))) {
                DebugLogger.log(getActivity(), StringDecoder.decode("", "") + str);
                addLoadedUrl(str);
                String str3 = webResourceRequest.getRequestHeaders().get(StringDecoder.decode("", ""));
                // The request is rebuilt with one fixed header. The two other header values from
                // the WebView request are copied only when they are non-empty.
                HttpRequest.HttpRequestBuilder url = new HttpRequest.HttpRequestBuilder().url(str);
                HttpRequest.HttpRequestBuilder requestBuilder = url
                        .header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                if (!TextUtils.isEmpty(str3)) {
                    requestBuilder = requestBuilder.header(StringDecoder.decode("", ""), str3);
                }
                String str5 = webResourceRequest.getRequestHeaders().get(StringDecoder.decode("", ""));
                if (!TextUtils.isEmpty(str5)) {
                    requestBuilder = requestBuilder.header(StringDecoder.decode("", ""), str5);
                }
                HttpResponse execute = HttpClientHolder.getInstance().newCall(requestBuilder.build()).execute();
                DebugLogger.log(getActivity(), StringDecoder.decode("", "") + execute);
                // 仅处理部分内容响应
                if (execute.getCode() == 206) {
                    if ((cookieForUrl = execute.getHeader(StringDecoder.decode("", ""))) != null
                            && (cookieForUrl.startsWith(StringDecoder.decode("", ""))
                            || cookieForUrl.startsWith(StringDecoder.decode("", "")))) {
                        // The header prefix picks the task type. If the header starts with the
                        // first prefix, the type is 2 and the first decoded format is used;
                        // otherwise the type is 4 and the second format is used.
                        int i = cookieForUrl.startsWith(StringDecoder.decode("", "")) ? 2 : 4;
                        requestHeader = this.currentTitle;
                        // With no page title, the name becomes the page host, a decoded separator
                        // and the current time in milliseconds, so repeated probes get different
                        // names.
                        if (TextUtils.isEmpty(requestHeader)) {
                            requestHeader = NoticeHelper.extractHost(this.currentUrl) + StringDecoder.decode("", "") + System.currentTimeMillis();
                        }
                        String format = i == 2 ? StringDecoder.decode("", "") : StringDecoder.decode("", "");
                        MediaItem createTask = NetUtils.createTask(execute.getRequest().getUrl().toString(), this.currentUrl, i, format, requestHeader);
                        createTask.setVisible(true);
                        if (!TextUtils.isEmpty(str3)) {
                            createTask.setUserAgent(str3);
                        } else {
                            createTask.setUserAgent(StringDecoder.decode("", ""));
                        }
                        if (!TextUtils.isEmpty(str5)) {
                            createTask.setReferer(str5);
                        }
                        // The length is taken from the partial response by NetUtils. A result of
                        // zero or less leaves the content length unset.
                        long parseRangeLength = NetUtils.parseRangeLength(execute);
                        if (parseRangeLength > 0) {
                            createTask.setContentLength(parseRangeLength);
                        }
                        DownloadHelper.getInstance().resubmitEntry(getActivity(), createTask);
                    }
                }
            }
        } else if (RemoteConfig.isFlagT(getActivity())
                && webResourceRequest.getRequestHeaders() != null
                && webResourceRequest.getRequestHeaders().containsKey(StringDecoder.decode("", ""))) {
            String str7 = webResourceRequest.getRequestHeaders().get(StringDecoder.decode("", ""));
            // A non-empty header value that appears in the page URL stops the probe. Otherwise a
            // plain GET is sent; if it returns 200 and its header equals one of two decoded
            // values, the URL is treated as a playlist.
            if (!TextUtils.isEmpty(str7) && !this.currentUrl.contains(str7)) {
                HttpRequest.HttpRequestBuilder url2 = new HttpRequest.HttpRequestBuilder().url(str).get();
                String str8 = webResourceRequest.getRequestHeaders().get(StringDecoder.decode("", ""));
                if (!TextUtils.isEmpty(str8)) {
                    url2 = url2.header(StringDecoder.decode("", ""), str8);
                }
                String str9 = webResourceRequest.getRequestHeaders().get(StringDecoder.decode("", ""));
                if (!TextUtils.isEmpty(str9)) {
                    url2 = url2.header(StringDecoder.decode("", ""), str9);
                }
                HttpRequest build = url2.build();
                HttpResponse execute2 = HttpClientHolder.getInstance().newCall(build).execute();
                if (execute2.getCode() == 200) {
                    String header = execute2.getHeader(StringDecoder.decode("", ""));
                    if (!TextUtils.isEmpty(header)
                            && (header.equals(StringDecoder.decode("", ""))
                            || header.equals(StringDecoder.decode("", "")))) {
                        handleResourceRequest(webResourceRequest, str);
                    }
                }
            }
        }
    }

    /**
     * Turns a playlist URL into download tasks, one per candidate of known size. Nothing happens
     * when the page URL matches any remotely configured pattern.
     */
    private void handleResourceRequest(WebResourceRequest webResourceRequest, String str) {
        String cookie;
        String cookieForUrl;
        String str2;
        if (!RemoteConfig.matchesAnyPattern(getActivity(), this.currentUrl)) {
            addLoadedUrl(str);
            DebugLogger.log(getActivity(), StringDecoder.decode("", "") + str);
            // Three header values are read in order and passed to the parser. Without headers all
            // three become "", and the empty-value checks below then skip the matching setters.
            if (webResourceRequest.getRequestHeaders() != null) {
                cookie = webResourceRequest.getRequestHeaders().get(StringDecoder.decode("", ""));
                cookieForUrl = webResourceRequest.getRequestHeaders().get(StringDecoder.decode("", ""));
                str2 = webResourceRequest.getRequestHeaders().get(StringDecoder.decode("", ""));
            } else {
                cookieForUrl = "";
                str2 = cookieForUrl;
                cookie = str2;
            }
            // Sets a static field on PlaylistLoader before parsing. Every other user of
            // PlaylistLoader shares it.
            PlaylistLoader.packageName = this.currentUrl;
            ArrayList<Candidate> parseM3U8 = PlaylistLoader.parseStreamsSimple(getActivity(), str, cookie, cookieForUrl, str2);
            if (parseM3U8 != null && parseM3U8.size() > 0) {
                String str3 = this.currentTitle;
                if (TextUtils.isEmpty(str3)) {
                    str3 = NoticeHelper.extractHost(this.currentUrl) + StringDecoder.decode("", "")
                            + System.currentTimeMillis();
                }
                // The cookie is looked up only for the host of the first candidate and is applied
                // to every task in this playlist.
                UrlParser urlParser = new UrlParser(parseM3U8.get(0).getUrl());
                String cookie2 = CookieManager.getInstance().getCookie(urlParser.getHost());
                Iterator<Candidate> it = parseM3U8.iterator();
                while (it.hasNext()) {
                    Candidate next = it.next();
                    // Candidates of size zero or less are dropped. For example, with sizes 0, 5
                    // and 8, two tasks are created. addIfNotDuplicate then decides whether each
                    // task is kept.
                    if (next.getSize() > 0) {
                        if (RemoteConfig.isFlagQ(getActivity())) {
                            next.markSelected();
                        }
                        MediaItem createDownloadTask = NetUtils.createDownloadTask(next.getUrl(), this.currentUrl, str3, next.getHeight(), 0, "");
                        if (!TextUtils.isEmpty(cookie)) {
                            createDownloadTask.setUserAgent(cookie);
                        }
                        if (!TextUtils.isEmpty(cookieForUrl)) {
                            createDownloadTask.setReferer(cookieForUrl);
                        }
                        if (!TextUtils.isEmpty(str2)) {
                            createDownloadTask.setOrigin(str2);
                        }
                        if (!TextUtils.isEmpty(cookie2)) {
                            createDownloadTask.setCookie(cookie2);
                        }
                        DownloadHelper.getInstance().addIfNotDuplicate(getActivity(), createDownloadTask);
                    }
                }
            }
        }
    }

    /**
     * 记录正在处理的资源 URL（不重复添加）。
     */
    private static void addLoadedUrl(String url) {
        // The list is created again if it is null. A URL already present is not added twice.
        if (loadedUrls == null) {
            loadedUrls = new ArrayList<>();
        }
        if (!loadedUrls.contains(url)) {
            loadedUrls.add(url);
        }
    }

    /**
     * A null list counts as not containing the URL.
     */
    private static boolean containsLoadedUrl(String url) {
        return loadedUrls != null && loadedUrls.contains(url);
    }

    /**
     * 从已记录集合中移除请求 URL（在 shouldInterceptRequest 的 finally 块中调用）。
     */
    private static synchronized void removeLoadedUrl(String url) {
        // Empty or null URLs are ignored. Any exception from removal is printed and not rethrown,
        // so the finally block in shouldInterceptRequest cannot throw from here.
        if (loadedUrls != null && !TextUtils.isEmpty(url)) {
            try {
                loadedUrls.remove(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注入脚本。
     */
    private void injectScript(WebView webView, String url) {
        // Any non-empty static extraParam on PlaylistLoader turns off this javascript-URL
        // injection for every page.
        if (!TextUtils.isEmpty(PlaylistLoader.extraParam)) {
            // 已设置 extraParam 时不注入
        } else if (ConnectionUtils.shouldInjectScript(webView.getContext(), url)) {
            webView.loadUrl(StringDecoder.decode("", ""));
        }
    }

    /**
     * 将缓存的 userAgent 设置到 WebView。
     */
    private static void applyUserAgent(WebView webView) {
        // WebView settings must be changed on the UI thread; the only caller posts this with
        // runOnUiThread.
        webView.getSettings().setUserAgentString(userAgent);
    }

    /**
     * With remote flag AW on, only rule A decides. Otherwise the page qualifies if any of ten
     * feature matchers accepts the URL, checked in order until one matches.
     */
    private boolean isDialogEligible(Context context, String url) {
        if (RemoteConfig.isFlagAW(context)) {
            return ConnectionUtils.matchesRuleA(context, url);
        }
        return ConnectionUtils.matchesPrimaryFeature(context, url)
                || ConnectionUtils.matchesSecondaryFeature(context, url)
                || ConnectionUtils.matchesTertiaryFeature(context, url)
                || ConnectionUtils.matchesQuaternaryFeature(context, url)
                || ConnectionUtils.matchesQuinaryFeature(context, url)
                || ConnectionUtils.matchesSenaryFeature(context, url)
                || ConnectionUtils.matchesSeptenaryFeature(context, url)
                || ConnectionUtils.matchesOctonaryFeature(context, url)
                || ConnectionUtils.matchesNonaryFeature(context, url)
                || ConnectionUtils.matchesDecimalFeature(context, url);
    }
    /**
     * 嗅探启用且页面符合规则时展示广告。
     */
    public void checkAndShowDialog(Activity activity, String currentUrl, ArrayList<RequestList> requestList) {
        // Nothing is shown when sniffing is off, whatever the page rules say.
        if (!isSniffEnabled()) {
            return;
        }
        if (isDialogEligible(activity, currentUrl)) {
            showBrowserDialog(activity, requestList);
        }
    }

    /**
     * 按可用性展示激励广告或插屏广告，均不可用时加载插屏广告。
     */
    public void showBrowserDialog(Activity activity, ArrayList<RequestList> requestList) {
        // 优先激励广告，其次插屏广告
        if (RewardedAdController.getInstance().isAdValid(activity) && RewardedAdController.getInstance().hasLoadedAd()) {
            // A rewarded ad is shown only when it is valid and already loaded. Next comes a valid
            // interstitial. If neither is ready, an interstitial is loaded with the request list
            // and nothing is shown this time.
            RewardedAdController.getInstance().showAd(activity, null);
        } else if (InterstitialAdManager.getInstance().isAdValid(activity)) {
            dismissDialog(activity);
        } else {
            InterstitialAdManager.getInstance().loadAd(activity, requestList);
        }
    }

    /**
     * Despite its name, this shows the interstitial ad. If the static suppressDialog flag is set,
     * it clears the flag and shows nothing, so each time the flag is set exactly one display is
     * skipped.
     */
    private void dismissDialog(Activity activity) {
        if (SniffWebViewClient.suppressDialog) {
            SniffWebViewClient.suppressDialog = false;
            return;
        }
        InterstitialAdManager.getInstance().showAd(activity, null);
    }

    // ------------------------------------------------------------------
    // 为 true 时跳过一次插屏广告展示
    // ------------------------------------------------------------------
    public static boolean suppressDialog;
    // ------------------------------------------------------------------
    // Sniffer
    // ------------------------------------------------------------------
    public static UrlFilter sniffer;
}
