/*
 * Connects JavaScript running in a WebView to the app's download pipeline. Pages call the
 * @JavascriptInterface methods with JSON, URLs or ids. Those methods build MediaItem lists through
 * NetUtils and hand them to CoreService.notifyResult or DownloadHelper, or start work with
 * CoreService.startDownload, then report progress to the Listener on the UI thread. Static fields
 * hold state shared by every instance: lastEaten, pendingItems (filled by jia and read by drink)
 * and the one-shot success flags. startLoad opens a hidden second WebView with its own JsBridge;
 * that bridge shares the handler, so its candy or tree_fail can cancel the ten-second timeout with
 * message 21.
 */
package app.bridge;

import app.download.WebConfigHelper;
import app.download.NetUtils;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.res2.StringDecoder;

import app.download.DownloadHelper;
import app.download.PageParser;
import app.download.PlaylistLoader;
import app.util.RemoteConfig;
import app.util.DebugLogger;
import app.util.Analytics;

import app.parser.CategorizedSourceParser;
import app.parser.JsonArrayParser;
import app.parser.SearchResultParser;

import app.client.HttpClientHolder;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.model.MediaItem;
import app.web.BaseWebViewClient;

import app.util.ConnectionUtils;
import com.liulishuo.filedownloader.services.CoreService;
public class JsBridge {

    private WebView webView;
    private Activity activity;
    private Listener listener;
    /**
     * Last numeric id accepted by eat. eat compares against it to skip reloading an id whose entry
     * has already started, and showResult resets it to "" so the next eat always reloads.
     */
    private static String lastEaten;
    /**
     * Hidden page created by startLoad and torn down by destroyTempWebView. Only one reference is
     * held, so each startLoad replaces it.
     */
    private WebView tempWebView;
    /**
     * Created lazily in startLoad and handed to the hidden page's bridge. Message 20 is the
     * timeout that reports an empty result; message 21 means the hidden page answered, so the
     * timeout is cancelled. Both messages destroy the hidden view.
     */
    private Handler handler;
    /**
     * Page URL that the timeout message reports its empty result against. startLoad sets it each
     * time it runs.
     */
    private String loadingUrl;
    /**
     * rdShowRed sets these public flags once, and fbNewStyle sets fbNewStyleShown once; later
     * calls to those methods return early.
     */
    public static boolean rdShown = false;
    public static boolean fbNewStyleShown = false;
    /**
     * Each state is 0 until its success callback sets it to -1. The isXSucDone methods only test
     * for -1, and because the fields are static the value is shared across all instances.
     */
    private static int walkState = 0;
    private static int drinkState = 0;
    private static int commonState = 0;
    /**
     * Results from the latest non-empty jia call, kept until a drink call whose message contains
     * the first item's title turns them into tasks.
     */
    private static ArrayList<MediaItem> pendingItems;

    public JsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Builds at most one download task from json[videoKey], and only when that value starts with a
     * decoded prefix. Quality is read from the key videoKey plus a suffix and passed through
     * toQuality. The template URL is resolved against url. Duration arrives in seconds and is
     * scaled to ms, so "90" gives 90000; a non-numeric value leaves 0 without dropping the item.
     */
    private void parseAndAdd(List<MediaItem> items, JSONObject json, String videoKey, String url, String title) {
        try {
            String vdoUrl = json.optString(videoKey);
            if (!TextUtils.isEmpty(vdoUrl) && vdoUrl.startsWith(StringDecoder.decode("", ""))) {
                int pixel = toQuality(json.optString(videoKey + StringDecoder.decode("", "")));
                String templateUrl = PageParser.resolveUrl(url, json.optString(StringDecoder.decode("", "")));
                int duration = 0;
                try {
                    duration = 1000 * Integer.parseInt(json.optString(StringDecoder.decode("", "")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MediaItem vdo = NetUtils.createDownloadTask(vdoUrl, url, title, pixel, duration, templateUrl);

                vdo.setUserAgent(WebConfigHelper.getUserAgent(activity));

                // For pages matching this marker the item is kept only after a blocking HTTP
                // request made on the caller's thread. teacher calls this directly from the
                // JavaScript bridge thread.
                if (url.contains(StringDecoder.decode("", ""))) {
                    // Only keep the entry if the server reports a positive size for it
                    try {
                        HttpRequest req = new HttpRequest.HttpRequestBuilder().url(vdoUrl).headers().param(
                                StringDecoder.decode("", ""), url).param(StringDecoder.decode("", ""), WebConfigHelper.getUserAgent(activity)).build();
                        HttpResponse resp = HttpClientHolder.get().newCall(req).execute();
                        if (resp.isSuccessful()) {
                            // The header is read with a fallback default. A value Long cannot
                            // parse throws here, and the catch below then drops the item silently.
                            long size = Long.parseLong(resp.header(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
                            if (size > 0) {
                                vdo.setDuration(size);

                                vdo.setContent(resp.responseBody().source().toString());
                                items.add(vdo);
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else {
                    items.add(vdo);
                }
            }
        } catch (Exception e) {
            // Any failure is swallowed, so one bad key does not stop teacher's remaining
            // parseAndAdd calls.
            e.printStackTrace();
        }
    }

    /**
     * Pauses, hides and destroys the hidden view, then nulls the field so a later timeout or a
     * second message finds nothing to destroy. Throwables are swallowed because this runs from
     * handler callbacks.
     */
    private void destroyTempWebView() {
        try {
            if (tempWebView != null) {
                tempWebView.onPause();
                tempWebView.setVisibility(View.GONE);
                tempWebView.removeAllViews();
                tempWebView.destroyDrawingCache();
                tempWebView.destroy();
                tempWebView = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String getLastEaten() {
        return lastEaten;
    }

    /**
     * Empty or missing input stays at 480. Three exact labels give 1080 and one gives 720.
     * Anything else is handed to MediaItem.parseResolution, after being cut at the first 'p' when
     * it contains a decoded marker (for example "360p" becomes "360").
     */
    private int toQuality(String quality) {
        int pixel = 480;
        if (!TextUtils.isEmpty(quality)) {
            if (quality.equals(StringDecoder.decode("", ""))
                    || quality.equals(StringDecoder.decode("", ""))
                    || quality.equals(StringDecoder.decode("", ""))) {
                pixel = 1080;
            } else if (quality.equals(StringDecoder.decode("", ""))) {
                pixel = 720;
            } else {
                if (quality.contains(StringDecoder.decode("", ""))) {
                    quality = quality.substring(0, quality.indexOf('p'));
                }
                pixel = MediaItem.parseResolution(quality);
            }
        }
        return pixel;
    }

    private void notifyCompleted() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    private void notifyWaiting() {
        if (listener != null) {
            listener.onLoading();
        }
    }


    /**
     * Loads src in an invisible WebView with JavaScript and DOM storage on. When a page finishes,
     * it injects a javascript URL built from script and url, and the page reports back through a
     * fresh JsBridge. startLoad is reached from eat's UI-thread runnable, so the WebView and the
     * lazily created Handler are made on the main looper.
     */
    private void startLoad(String url, String src, String script) {
        try {
            loadingUrl = url;
            if (handler == null) {
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 20) {
                            // Timeout path: the hidden page never called back, so an empty result
                            // and an analytics event are reported for the page that started the
                            // load.
                            CoreService.notifyResult(activity, loadingUrl, "", new ArrayList<MediaItem>(), null);

                            Analytics.reportEvent(activity, loadingUrl, 0, "", StringDecoder.decode("", ""));
                            destroyTempWebView();
                        } else if (msg.what == 21) {
                            // Cancelling the pending 20 stops the timeout from later overwriting a
                            // successful result with an empty one.
                            removeMessages(20);
                            destroyTempWebView();
                        }
                    }
                };
            }
            tempWebView = new WebView(activity);
            WebSettings settings = tempWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setUserAgentString(RemoteConfig.getRequestReferer(activity));
            tempWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url0) {
                    super.onPageFinished(view, url0);
                    // The timeout may already have destroyed and nulled the view before a late
                    // onPageFinished arrives.
                    if (tempWebView != null) {
                        // onPageFinished can fire more than once, for example on redirects, so the
                        // script may be injected again on each finish.
                        tempWebView.loadUrl(StringDecoder.decode("", "") +
                                script + StringDecoder.decode("", "") + url + StringDecoder.decode("", ""));
                    }
                }
            });
            // Gives up on the hidden page ten seconds after the last load
            handler.removeMessages(20);
            // Dropping any earlier 20 first leaves only one countdown running, tied to this load.
            handler.sendEmptyMessageDelayed(20, 10000);
            // The page bridge has no listener, so its listener calls are skipped. It shares this
            // handler so its candy and tree_fail can post 21.
            JsBridge pageBridge = new JsBridge(activity, tempWebView);
            pageBridge.handler = handler;
            tempWebView.addJavascriptInterface(pageBridge, StringDecoder.decode("", ""));
            tempWebView.loadUrl(src);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * These three getters read the static states, so they are true once the matching success
     * callback has run on any instance.
     */
    public static boolean isCommonSucDone() {
        return commonState == -1;
    }

    public static boolean isWalkSucDone() {
        return walkState == -1;
    }

    public static boolean isDrinkSucDone() {
        return drinkState == -1;
    }

    /**
     * Parses search results from the page html and src into pendingItems. The list is replaced
     * only when the parse finds at least one result, so an empty parse keeps the previous list for
     * drink.
     */
    @JavascriptInterface
    public void jia(String html, String src) {
        try {
            String urlsWithTitles = SearchResultParser.extractBetweenMarkers(src);
            ArrayList<MediaItem> results = new SearchResultParser().parseResults(activity, "", urlsWithTitles, html, src);
            if (results.size() > 0) {
                if (pendingItems == null) {
                    pendingItems = new ArrayList<>();
                }
                pendingItems.clear();
                pendingItems.addAll(results);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects an object holding a page URL, an optional referer and a sources array. Any missing
     * required key throws and nothing is reported. Existing entries for the URL are cleared first
     * so the new list replaces them. This runs directly on the bridge thread, without
     * runOnUiThread.
     */
    @JavascriptInterface
    public void june(String json) {
        if (activity == null || TextUtils.isEmpty(json)) {
            return;
        }
        try {
            ArrayList<MediaItem> items = new ArrayList<>();
            JSONObject wrapper = new JSONObject(json);
            String url = wrapper.getString(StringDecoder.decode("", ""));
            DownloadHelper.getInstance().clearEntriesFor(url);
            String referer = wrapper.optString(StringDecoder.decode("", ""));
            JSONArray sources = wrapper.getJSONArray(StringDecoder.decode("", ""));
            for (int i = 0; i < sources.length(); i++) {
                JSONObject source = sources.getJSONObject(i);
                // Type 2 and type 3 each choose their own name, and every other type falls back to
                // a default. Only type 2 sources also carry a cookie and a priority, and optInt
                // gives 0 when the priority is missing.
                int type = source.getInt(StringDecoder.decode("", ""));
                String name = type == 2 ? StringDecoder.decode("", "")
                        : type == 3 ? StringDecoder.decode("", "")
                        : StringDecoder.decode("", "");
                MediaItem mediaItem = NetUtils.createTask(source.getString(StringDecoder.decode("", "")),
                        url, type, name, referer);
                if (type == 2) {
                    mediaItem.setCookie(source.optString(StringDecoder.decode("", "")));
                    mediaItem.setPriority(source.optInt(StringDecoder.decode("", "")));
                }
                items.add(mediaItem);
            }
            CoreService.notifyResult(activity, url, url, items, null);
            Analytics.reportEvent(activity, url, items.size(), "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video items are parsed from src and reported only while no entry has started for url, so a
     * repeated call after a download began does not override it. The rest of the method updates
     * static fields of JsonArrayParser.
     */
    @JavascriptInterface
    public void vkt(String src, String srcName, String js, final String url) {
        if (activity == null || srcName == null) {
            return;
        }

        if (!DownloadHelper.getInstance().hasStartedEntry(url)) {
            ArrayList<MediaItem> videoItems = new JsonArrayParser().getVideos(activity, "", url, src);
            if (videoItems.size() > 0) {
                CoreService.notifyResult(activity, url, "", videoItems, null);
            }
        }

        if ((js != null) && js.contains(StringDecoder.decode("", ""))) {
            String startPattern = StringDecoder.decode("", "");
            // When the start marker is present, the cached URL runs from just past it up to the
            // end marker. If the end marker is missing, it runs to the end of js.
            int startIndex = js.indexOf(startPattern) + startPattern.length();
            int endIndex = js.indexOf(StringDecoder.decode("", ""), startIndex);
            JsonArrayParser.cachedUrl = js.substring(startIndex, endIndex == -1 ? js.length() : endIndex);
        }

        // sourceName is rewritten only until it contains the marker. The new value is a decoded
        // prefix plus srcName from the first marker onward, so once set it stays.
        if (JsonArrayParser.sourceName == null || !JsonArrayParser.sourceName.contains(StringDecoder.decode("", ""))) {
            if (srcName.contains(StringDecoder.decode("", "")) && srcName.contains(StringDecoder.decode("", ""))) {
                int index = srcName.indexOf(StringDecoder.decode("", ""));
                JsonArrayParser.sourceName = StringDecoder.decode("", "") + srcName.substring(index);
            }
        }
    }

    /**
     * Returns without reporting when an entry has already started for url. Otherwise five keys are
     * tried in a fixed order, and items keep that order in the result. A JSON parse failure still
     * reports an empty list so the caller is not left waiting.
     */
    @JavascriptInterface
    public void teacher(final String url, final String iframe, String json) {
        if (activity == null || TextUtils.isEmpty(json)) {
            return;
        }
        try {
            if (DownloadHelper.getInstance().hasStartedEntry(url)) {
                return;
            }
            JSONObject wrapper = new JSONObject(json);
            ArrayList<MediaItem> videoItems = new ArrayList<>();
            parseAndAdd(videoItems, wrapper, StringDecoder.decode("", ""), url, iframe);
            parseAndAdd(videoItems, wrapper, StringDecoder.decode("", ""), url, iframe);
            parseAndAdd(videoItems, wrapper, StringDecoder.decode("", ""), url, iframe);
            parseAndAdd(videoItems, wrapper, StringDecoder.decode("", ""), url, iframe);
            parseAndAdd(videoItems, wrapper, StringDecoder.decode("", ""), url, iframe);

            CoreService.notifyResult(activity, url, "", videoItems, null);
        } catch (Exception e) {
            e.printStackTrace();
            CoreService.notifyResult(activity, url, "", new ArrayList<MediaItem>(), null);
        }
    }

    /**
     * Handles the answer from the hidden page loaded by startLoad, where handler is the shared
     * one. The URL is unmarked as processing and its entries are cleared before rebuilding. With a
     * sources array it builds one task per source; without one it builds a single type-3 fallback
     * task, passing the title as its first argument.
     */
    @JavascriptInterface
    public void candy(String initJson) {
        if (activity == null || TextUtils.isEmpty(initJson)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(initJson);
            final String url = json.optString(StringDecoder.decode("", ""));

            CoreService.removeProcessingUrl(url);
            DownloadHelper.getInstance().clearEntriesFor(url);

            String referer = json.optString(StringDecoder.decode("", ""));
            String title = json.optString(StringDecoder.decode("", ""));
            // optInt gives 0 when the key is missing, so the duration is then 0 ms rather than an
            // error.
            int duration = 1000 * json.optInt(StringDecoder.decode("", ""));

            List<MediaItem> items = new ArrayList<>();
            boolean hasSource = json.has(StringDecoder.decode("", ""));
            if (hasSource) {
                JSONArray sources = json.getJSONArray(StringDecoder.decode("", ""));
                for (int i = 0; i < sources.length(); i++) {
                    JSONObject source = sources.getJSONObject(i);
                    items.add(NetUtils.createDownloadTask(source.optString(StringDecoder.decode("", "")), url, referer,
                            toQuality(source.optString(StringDecoder.decode("", ""))), duration, title));
                }

                Analytics.reportEvent(activity, url, items.size(), "", "");

                if (handler != null) {
                    // Sends 21 only on the sources path, which cancels the pending timeout and
                    // destroys the hidden view.
                    handler.sendEmptyMessage(21);
                }
            } else {
                MediaItem mediaItem = NetUtils.createTask(title, url, 3, "", referer);
                mediaItem.setFallback(true);
                items.add(mediaItem);
            }
            CoreService.notifyResult(activity, url, "", items, null);

            // onFinish is raised only for the fallback item. On the hidden page's bridge the
            // listener is null, so nothing is raised there.
            if (!hasSource) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (listener != null) {
                                listener.onFinish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * freq is split on a decoded separator. If its sixth part starts with a number found as a key
     * in CategorizedSourceParser.urlMap, that mapped URL is downloaded and the listener finishes.
     * Otherwise the method shows loading and starts a download of img under the remote image
     * prefix; a marker value of img is first swapped for one fetched over HTTP.
     */
    @JavascriptInterface
    public void moon(String img, final String freq) {
        if (activity == null) {
            return;
        }
        DebugLogger.log(activity, StringDecoder.decode("", "") + img);
        String motion = "";

        try {
            String[] parts = freq.split(StringDecoder.decode("", ""));
            motion = parts[5];
            // Keep only the leading digits
            for (int i = 0; i < motion.length(); i++) {
                char c = motion.charAt(i);
                if ((c < '0') || (c > '9')) {
                    motion = motion.substring(0, i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!(TextUtils.isEmpty(motion) || CategorizedSourceParser.urlMap == null
                || !CategorizedSourceParser.urlMap.containsKey(motion))) {
            final String url = CategorizedSourceParser.urlMap.get(motion);
            DownloadHelper.getInstance().clearEntriesFor(freq);
            DownloadHelper.getInstance().handleDownload(activity, url, freq, StringDecoder.decode("", ""), true);
            activity.runOnUiThread(() -> {
                notifyCompleted();
            });
            return;
        }

        activity.runOnUiThread(() -> {
            notifyWaiting();
        });
        if (img.equals(StringDecoder.decode("", ""))) {
            try {
                // The fifth part of freq forms both the request URL and a header value. The
                // reply's nested JSON string replaces img, and the request blocks the calling
                // bridge thread.
                String cinema = freq.split(StringDecoder.decode("", ""))[4];
                String smileUrl = StringDecoder.decode("", "") + cinema;
                HttpRequest request = new HttpRequest.HttpRequestBuilder().url(smileUrl).header(
                        StringDecoder.decode("", ""), StringDecoder.decode("", "") + cinema).header(
                        StringDecoder.decode("", ""), BaseWebViewClient.HEADER_VALUE_1).header(
                        StringDecoder.decode("", ""), BaseWebViewClient.HEADER_VALUE_2).header(
                        StringDecoder.decode("", ""), BaseWebViewClient.HEADER_VALUE_3).build();
                HttpResponse response = HttpClientHolder.get().newCall(request).execute();
                if (response.isSuccessful()) {
                    String respStr = response.body().string();
                    JSONObject ratingJson = new JSONObject(respStr);
                    String compressedImg = ratingJson.getJSONObject(StringDecoder.decode("", "")).getJSONObject(StringDecoder.decode("", "")).getString(StringDecoder.decode("", ""));
                    img = compressedImg;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the fetch failed or returned the marker itself, an empty result is reported and
            // no download starts.
            if (img.equals(StringDecoder.decode("", ""))) {
                CoreService.notifyResult(activity, freq, "", new ArrayList<MediaItem>(), null);
                return;
            }
        }
        CoreService.removeProcessingUrl(freq);
        DownloadHelper.getInstance().clearEntriesFor(freq);
        CoreService.startDownload(activity, freq, RemoteConfig.getImageUrlPrefix(activity) +
                img, StringDecoder.decode("", ""));
    }

    /**
     * Both entry points go through showResult: images with alternative false, videos with true.
     * Only the image path checks for null.
     */
    @JavascriptInterface
    public void processImage(String url) {
        if (url == null) {
            return;
        }

        showResult(url, false);
    }

    @JavascriptInterface
    public void processVideo(String url) {
        showResult(url, true);
    }

    /**
     * The page URL and title are read inside the UI runnable because WebView getters belong on the
     * UI thread. Each source gives a URL from one nested object and an int quality from a doubly
     * nested one. The resulting items update the page's entries before onReady is raised.
     */
    @JavascriptInterface
    public void rdl(final String json, final String refer) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || webView == null || TextUtils.isEmpty(json)) {
                    return;
                }
                try {
                    String url = webView.getUrl();
                    String title = webView.getTitle();
                    JSONObject wrapper = new JSONObject(json).getJSONObject(StringDecoder.decode("", ""));
                    int duration = 1000 * wrapper.optInt(StringDecoder.decode("", ""));
                    JSONArray sources = wrapper.getJSONArray(StringDecoder.decode("", ""));
                    ArrayList<MediaItem> items = new ArrayList<>();
                    for (int i = 0; i < sources.length(); i++) {
                        MediaItem mediaItem = NetUtils.createDownloadTask(sources.getJSONObject(i).getJSONObject(StringDecoder.decode("", "")).getString(StringDecoder.decode("", ""))
                                , url, title, sources.getJSONObject(i).getJSONObject(StringDecoder.decode("", ""))
                                        .getJSONObject(StringDecoder.decode("", "")).getInt(StringDecoder.decode("", ""))
                                , duration, refer);

                        mediaItem.setUserAgent(WebConfigHelper.getUserAgent(activity));
                        items.add(mediaItem);
                    }
                    DownloadHelper.getInstance().updateEntries(activity, url, items);
                    listener.onReady();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Collects unique URLs, adding each group's shared prefix (text before a decoded separator)
     * after the group's last URL. For example, A1, A2, B1 with prefixes A, A, B gives A1, A2, A,
     * B1, B. The list is then concatenated into PlaylistLoader.extraParam.
     */
    @JavascriptInterface
    public void lg(String videoUrlArray) {
        try {
            JSONArray array = new JSONArray(videoUrlArray);
            ArrayList<String> tempList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                String url = array.getString(i);
                if (!tempList.contains(url)) {
                    tempList.add(url);
                }
                String name = url.split(StringDecoder.decode("", ""))[0];
                if (((i + 1) >= array.length()) || !TextUtils.equals(array.getString(i + 1).split(StringDecoder.decode("", ""))[0], name)) {
                    if (!tempList.contains(name)) {
                        tempList.add(name);
                    }
                }
            }
            // The first entry is plain, the others carry a priority counting down from 9 to 1
            StringBuilder sb = new StringBuilder();
            int priority = 10;
            for (int i = 0; i < tempList.size(); i++) {
                if (priority == 10) {
                    sb.append(tempList.get(i));
                } else {
                    sb.append(String.format(Locale.US, StringDecoder.decode("", ""), tempList.get(i), priority));
                }
                // The priority never drops below 1, so every entry from the eleventh on is
                // formatted with priority 1.
                if (priority > 1) {
                    priority--;
                }
            }
            PlaylistLoader.extraParam = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is set before posting, so rapid repeat calls from the page raise onSuccess(true)
     * only once per process.
     */
    @JavascriptInterface
    public void rdShowRed() {
        if (rdShown) {
            return;
        }
        rdShown = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(true);
                }
            }
        });
    }

    /**
     * Same one-shot rule as rdShowRed, keyed on walkState; isWalkSucDone reports the result.
     */
    @JavascriptInterface
    public void walkSuc() {
        if (walkState == -1) {
            return;
        }
        walkState = -1;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(true);
                }
            }
        });
    }

    /**
     * A message rejected by ConnectionUtils.isCommonSuccess leaves commonState at 0, so a later
     * accepted message can still fire once.
     */
    @JavascriptInterface
    public void commonSuc(String msg) {
        if (commonState == -1 || !ConnectionUtils.isCommonSuccess(activity, msg)) {
            return;
        }
        commonState = -1;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(true);
                }
            }
        });
    }

    /**
     * Same one-shot rule, keyed on drinkState and read by isDrinkSucDone.
     */
    @JavascriptInterface
    public void drinkSuc() {
        if (drinkState == -1) {
            return;
        }
        drinkState = -1;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(true);
                }
            }
        });
    }

    /**
     * One-shot like the others. fbNewStyleShown is public, so other code can read it or reset it.
     */
    @JavascriptInterface
    public void fbNewStyle() {
        if (fbNewStyleShown) {
            return;
        }
        fbNewStyleShown = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(true);
                }
            }
        });
    }

    /**
     * Nothing is added when there is no listener, because the same guard covers both the download
     * and onFinish.
     */
    @JavascriptInterface
    public void runV(final String newUrl, final String origin) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || webView == null || listener == null) {
                    return;
                }
                DownloadHelper.getInstance().addDownloadWithFile(activity, newUrl, webView.getUrl(), webView.getTitle(), origin);
                listener.onFinish();
            }
        });

    }

    /**
     * If jia left pending items and msg contains the first one's title, the items are rebuilt
     * against the current page, copying priority, referer and cookie, and reported. onReady
     * follows when an entry has already started, otherwise onFinish. In any other case msg is
     * passed to startDownload. pendingItems are not cleared here, so a later matching drink reuses
     * them.
     */
    @JavascriptInterface
    public void drink(final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || webView == null || listener == null) {
                    return;
                }

                if (pendingItems != null && pendingItems.size() > 0 && msg.contains(pendingItems.get(0).getTitle())) {
                    DownloadHelper.getInstance().clearEntriesFor(webView.getUrl());
                    ArrayList<MediaItem> videoItems = new ArrayList<>();

                    for (int i = 0; i < pendingItems.size(); i++) {
                        MediaItem item = NetUtils.createTask(pendingItems.get(i).getUrl(),
                                webView.getUrl(), pendingItems.get(i).getType(), pendingItems.get(i).getMimeType(),
                                pendingItems.get(i).getQuality());
                        item.setPriority(pendingItems.get(i).getPriority());
                        item.setReferer(pendingItems.get(i).getReferer());
                        item.setCookie(pendingItems.get(i).getCookie());
                        videoItems.add(item);
                    }
                    CoreService.notifyResult(activity, webView.getUrl(), "", videoItems, null);
                    if (DownloadHelper.getInstance().hasStartedEntry(webView.getUrl())) {
                        listener.onReady();
                    } else {
                        listener.onFinish();
                    }
                    return;
                }
                listener.onLoading();
                DebugLogger.log(activity, StringDecoder.decode("", "") + msg);
                CoreService.startDownload(activity, webView.getUrl(), "", webView.getTitle(), msg);
            }
        });

    }

    /**
     * Only a msg that Long.parseLong accepts goes on: "12345" passes, while "12a" or "" returns
     * silently. The same id as last time with a started entry just raises onReady. Otherwise
     * entries are reset, origin is handled, and the record URL is loaded either through startLoad,
     * when a remote script is set, or directly with startDownload.
     */
    @JavascriptInterface
    public void eat(final String origin, final String msg) {
        boolean isNumber = true;
        try {
            Long.parseLong(msg);
        } catch (Exception e) {
            isNumber = false;
            e.printStackTrace();
        }

        if (!isNumber) {
            return;
        }

        DebugLogger.log(activity, StringDecoder.decode("", "") + msg);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || webView == null || listener == null) {
                    return;
                }

                if (TextUtils.equals(msg, lastEaten) && DownloadHelper.getInstance().hasStartedEntry(webView.getUrl())) {
                    listener.onReady();
                    return;
                }
                listener.onLoading();
                CoreService.removeProcessingUrl(webView.getUrl());
                DownloadHelper.getInstance().clearEntriesFor(webView.getUrl());
                DownloadHelper.getInstance().handleDownload(activity, origin, webView.getUrl(), webView.getTitle(), false);
                String script = RemoteConfig.getStringE(activity);
                if (!TextUtils.isEmpty(script)) {
                    startLoad(webView.getUrl(), RemoteConfig.getRecordUrlPrefix(activity) + msg, script);
                } else {
                    CoreService.startDownload(activity, webView.getUrl(), RemoteConfig.getRecordUrlPrefix(activity) + msg, webView.getTitle());
                }
                // Recorded only after a load has been started, so an id rejected by the guards
                // above never counts as eaten.
                lastEaten = msg;
            }
        });

    }

    /**
     * After a decoded substitution, msg is split on a decoded separator. When it has more than six
     * parts, or exactly six and ends with a marker, it is rebuilt from parts 0, 2, 3 and 4,
     * dropping part 1. The text is then cut at the last marker and given a decoded ending before
     * the download starts.
     */
    @JavascriptInterface
    public void walk(final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || webView == null || listener == null) {
                    return;
                }

                DebugLogger.log(activity, StringDecoder.decode("", "") + msg);
                listener.onLoading();
                String retMsg = msg.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                String[] parts = retMsg.split(StringDecoder.decode("", ""));
                if ((parts.length > 6) || ((parts.length == 6) && retMsg.endsWith(StringDecoder.decode("", "")))) {
                    retMsg = parts[0] + StringDecoder.decode("", "") + parts[2] + StringDecoder.decode("", "") +
                            parts[3] + StringDecoder.decode("", "") + parts[4] + StringDecoder.decode("", "");
                }
                retMsg = retMsg.substring(0, retMsg.lastIndexOf(StringDecoder.decode("", ""))) + StringDecoder.decode("", "");
                CoreService.startDownload(activity, webView.getUrl(), retMsg, webView.getTitle());
            }
        });

    }

    /**
     * Adds a plain download of origin for the current page and finishes. As in runV, it does
     * nothing without a listener.
     */
    @JavascriptInterface
    public void runI(final String origin) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || webView == null || listener == null) {
                    return;
                }
                DownloadHelper.getInstance().addSimpleDownload(activity, origin, webView.getUrl(), webView.getTitle());
                listener.onFinish();
            }
        });

    }

    /**
     * Replaces the current page's entries with the result of handling url, without any listener
     * callback. The empty-url check runs before posting, so nothing reaches the UI thread for
     * blank input.
     */
    @JavascriptInterface
    public void getImageUrl(final String url) {
        if (activity == null || webView == null || TextUtils.isEmpty(url)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    DownloadHelper.getInstance().clearEntriesFor(webView.getUrl());
                    DownloadHelper.getInstance().handleDownload(activity, url, webView.getUrl(), webView.getTitle(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Same as getImageUrl, but also raises onFinish when a listener is set.
     */
    @JavascriptInterface
    public void popupDialog(final String url) {
        if (activity == null || webView == null || TextUtils.isEmpty(url)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    DownloadHelper.getInstance().clearEntriesFor(webView.getUrl());
                    DownloadHelper.getInstance().handleDownload(activity, url, webView.getUrl(), webView.getTitle(), true);
                    if (listener != null) {
                        listener.onFinish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the main looper after 800 ms, so the page URL and title are read when the delay
     * ends, not when the page called. The local handler shadows the field and is unrelated to the
     * timeout messages.
     */
    @JavascriptInterface
    public void toy(final String url) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity == null || webView == null) {
                    return;
                }
                DownloadHelper.getInstance().clearEntriesFor(webView.getUrl());
                DownloadHelper.getInstance().handleDownload(activity, url, webView.getUrl(), webView.getTitle(), true);
            }
        }, 800);

    }

    /**
     * Adds a single type-2 task for url to the page's entries through updateEntries. It does not
     * clear existing entries first and raises no listener event.
     */
    @JavascriptInterface
    public void tree(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || webView == null) {
                    return;
                }
                List<MediaItem> items = new ArrayList<>();
                items.add(NetUtils.createTask(url, webView.getUrl(), 2, "", webView.getTitle()));
                DownloadHelper.getInstance().updateEntries(activity, webView.getUrl(), items);
            }
        });
    }

    /**
     * Failure answer from the hidden page: reports an empty result and an analytics event, then
     * sends 21 so the timeout does not report a second time and the view is destroyed.
     */
    @JavascriptInterface
    public void tree_fail() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || webView == null) {
                    return;
                }
                CoreService.notifyResult(activity, webView.getUrl(), "", new ArrayList<MediaItem>(), null);
                Analytics.reportEvent(activity, webView.getUrl(), 0, "", StringDecoder.decode("", ""));
                if (handler != null) {
                    handler.sendEmptyMessage(21);
                }
            }
        });
    }

    /**
     * Only the first regex match is used; its group 1 sits between the remote prefix and a decoded
     * suffix. With no match the processing mark and entries are still cleared, but no download
     * starts and no listener event is raised.
     */
    @JavascriptInterface
    public void processRd(final String rdsrcs) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || webView == null || TextUtils.isEmpty(rdsrcs)) {
                    return;
                }

                try {
                    CoreService.removeProcessingUrl(webView.getUrl());
                    DownloadHelper.getInstance().clearEntriesFor(webView.getUrl());
                    Pattern p = Pattern.compile(StringDecoder.decode("", ""));
                    Matcher matcher = p.matcher(rdsrcs);
                    if (matcher.find()) {
                        String assistant = matcher.group(1);
                        String compressedImg = RemoteConfig.getRdUrlPrefix(activity) + StringDecoder.decode("", "") + assistant +
                                StringDecoder.decode("", "");
                        CoreService.startDownload(activity, webView.getUrl(), compressedImg, "");

                        if (listener != null) {
                            listener.onLoading();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Only switches the listener to loading; it does no other work.
     */
    @JavascriptInterface
    public void torch() {
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (listener != null) {
                        listener.onLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Restarts work for the page unless an existing entry is type 3 or has a positive priority, in
     * which case the listener finishes. An empty entry list counts as unfinished, so the page is
     * reloaded with a decoded argument.
     */
    @JavascriptInterface
    public void light() {
        DebugLogger.log(activity, StringDecoder.decode("", ""));

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || webView == null || listener == null) {
                    return;
                }
                String url = webView.getUrl();
                ArrayList<MediaItem> existedEntries = DownloadHelper.getInstance().getEntries(url);
                boolean finished = false;
                for (int i = 0; i < existedEntries.size(); i++) {
                    if (existedEntries.get(i).getType() == 3 || existedEntries.get(i).getPriority() > 0) {
                        finished = true;
                        break;
                    }
                }
                if (finished) {
                    listener.onFinish();
                    return;
                }
                listener.onLoading();
                DownloadHelper.getInstance().clearEntriesFor(url);
                CoreService.startDownload(activity, url,
                        StringDecoder.decode("", ""), webView.getTitle());
            }
        });
    }

    /**
     * Clears lastEaten so the next eat with any id reloads instead of short-circuiting. The page's
     * entries are then replaced by a fallback download, with alternative marking the video path,
     * and onFinish is raised when a listener is set.
     */
    private void showResult(String url, final boolean alternative) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || webView == null) {
                    return;
                }

                lastEaten = "";
                DownloadHelper.getInstance().clearEntriesFor(webView.getUrl());
                DownloadHelper.getInstance().handleFallbackDownload(activity, url, webView.getUrl(), webView.getTitle(), alternative);

                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    /**
     * Most callbacks check for a null listener on the UI thread, so it may be set after the bridge
     * is registered. Bridges built by startLoad never get one.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * onSuccess comes from the one-shot success callbacks, onLoading when work starts, onReady
     * when already-started entries can be used, and onFinish when the handling of the page is
     * done.
     */
    public interface Listener {
        void onSuccess(boolean isFirst);

        void onFinish();

        void onReady();

        void onLoading();
    }
}
