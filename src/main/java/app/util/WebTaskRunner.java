/*
 * Loads queued page requests one at a time in a single hidden WebView and collects the results
 * that page scripts report through console messages. enqueue adds a request unless one with the
 * same url and type is already queued, and starts loading only when no task is current.
 * finishCurrent drops the current task, cancels its timeout and starts the queue head, or destroys
 * the WebView when the queue is empty. A task ends on a console result, a load error or a
 * 60-second timeout message. The runner is a lazily created singleton whose fields are read and
 * written from the WebView and Handler callbacks without locking.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bridge.PageFinishHandler;
import app.download.DownloadTaskHelper;
import app.download.WebConfigHelper;
import app.page.PageRequest;
import app.res2.StringDecoder;

/**
 * PageRequest处理
 */
public class WebTaskRunner {
    private final int concurrencyLimit = 1;
    private static WebTaskRunner instance;
    /**
     * Holds every pending request, including the current one, which stays queued until
     * finishCurrent removes it; that is why the next task is always queue.get(0).
     */
    private ArrayList<PageRequest> queue;
    private PageRequest currentTask;
    private WebView webView;
    private Handler timeoutHandler;
    /**
     * Start time of the last handled progress event, used to act on progress at most once every
     * 300 ms.
     */
    private long lastProgressTime;


    private void ensureQueue() {
        if (queue != null) return;
        queue = new ArrayList<>();
    }

    /**
     * Two requests count as the same when url and type are equal; queued requests must have a
     * non-null url.
     */
    private boolean isQueued(PageRequest task) {
        if (null == task) return false;
        ensureQueue();
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).getUrl().equals(task.getUrl()) && queue.get(i).getType() == task.getType())
                return true;
        }
        return false;
    }

    public static WebTaskRunner getInstance() {
        if (instance == null) {
            instance = new WebTaskRunner();
        }
        return instance;
    }

    private WebTaskRunner() {
        queue = new ArrayList<>();
    }

    /**
     * The console text is JSON whose page url field is URL-decoded and compared with the current
     * task's url, so results from an earlier page are ignored. If either array is non-empty, the
     * whole JSON goes to PageFinishHandler and the task finishes. With no results, the task
     * finishes only once the page reports 100% progress; otherwise later messages or the timeout
     * decide.
     */
    private void handleConsoleResult(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg) || currentTask == null) return;
        try {
            JSONObject js = new JSONObject(msg);
            String pageUrl = js.optString(StringDecoder.decode("", ""));
            pageUrl = URLDecoder.decode(pageUrl);
            if (!TextUtils.equals(currentTask.getUrl(), pageUrl)) return;
            JSONArray urlArray = js.optJSONArray(StringDecoder.decode("", ""));
            JSONArray subUrlArray = js.optJSONArray(StringDecoder.decode("", ""));
            boolean isResultFound = false;
            if (urlArray != null && urlArray.length() > 0) {
                isResultFound = true;
            }
            if (subUrlArray != null && subUrlArray.length() > 0) {
                isResultFound = true;
            }
            if (isResultFound) {
                PageFinishHandler.dispatchResult(context, msg, currentTask);
                finishCurrent(context);
            } else if (webView != null && webView.getProgress() == 100) {
                finishCurrent(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishCurrent(Context context) {
        removeFromQueue(currentTask);
        currentTask = null;
        // Clears the old task's pending timeout so it cannot finish the next task early.
        if (null != timeoutHandler && timeoutHandler.hasMessages(1))
            timeoutHandler.removeMessages(1);
        if (queue.size() > 0) {
            // The head is already queued, so enqueue does not add it again, and since currentTask
            // is null it starts loading at once.
            enqueue(context, queue.get(0));
        } else {
            //释放资源
            webView.onPause();
            // After being destroyed the WebView cannot be reused, so both fields are cleared and
            // the next enqueue builds a new WebView and Handler.
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.destroy();
            webView = null;
            timeoutHandler = null;
        }
    }

    private void removeFromQueue(PageRequest task) {
        if (null == task) return;
        ensureQueue();
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).getUrl().equals(task.getUrl()) && queue.get(i).getType() == task.getType()) {
                queue.remove(i);
                return;
            }
        }
    }

    /**
     * Every call sends an analytics event and queues the request, but returns early while another
     * task is loading. The WebView is built with the context from the first call after the runner
     * goes idle.
     */
    public void enqueue(final Context context, PageRequest task) {
        Analytics.sendEvent(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        if (!isQueued(task))queue.add(task);
        if (this.currentTask != null) return;
        if (webView == null) {
            webView = new WebView(context);
            // JavaScript and DOM storage are on because the results arrive from page scripts
            // through console messages.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setUserAgentString(WebConfigHelper.getUserAgent(context));
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Analytics.sendEvent(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    PageFinishHandler.handlePageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Analytics.sendEvent(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    // A load error ends the current task at once and moves on to the next.
                    finishCurrent(context);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String url = request.getUrl().toString();
                    // When the navigation URL contains the decoded marker, it is cancelled and the
                    // current task's url is loaded again.
                    if (url.contains(StringDecoder.decode("", ""))) {
                        view.loadUrl(currentTask.getUrl());
                        return true;
                    }
                    try {
                        Intent intent;
                        // Other URLs are parsed as intent URIs. Returning true blocks a navigation
                        // that no activity resolves, that has no package and that lacks the
                        // decoded prefix; a parse failure falls through to false, which lets the
                        // WebView load it.
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        if (view.getContext().getPackageManager().resolveActivity(intent, 0) == null
                                && intent.getPackage() == null
                                && !url.startsWith(StringDecoder.decode("", ""))) {
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }

            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    String msg = consoleMessage != null ? consoleMessage.message() : null;
                    if (!TextUtils.isEmpty(msg)) {
                        // Only messages with the decoded prefix and the expected query value are
                        // handled; the JSON is the text after the first '#', and the index > 0
                        // check skips messages without one.
                        if(msg.startsWith(StringDecoder.decode("", ""))){
                        Analytics.sendEvent(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                        Uri uri = Uri.parse(msg);
                        String obj = uri.getQueryParameter(StringDecoder.decode("", ""));
                        if (!TextUtils.isEmpty(obj) && obj.equals(StringDecoder.decode("", ""))){
                            int index = msg.indexOf('#');
                            if (index > 0) {
                                msg = msg.substring(index + 1);
                                handleConsoleResult(context, msg);
                            }
                        }
                    }
                    }
                    // Returns the default result, so console handling by the base client is
                    // unchanged.
                    return super.onConsoleMessage(consoleMessage);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Throttled to once per 300 ms. From 75% progress the page handler runs early,
                    // so it can run several times per load besides the run from onPageFinished.
                    if (System.currentTimeMillis() - lastProgressTime > 300) {
                        lastProgressTime = System.currentTimeMillis();
                        if (newProgress >= 75) {
                            Analytics.sendEvent(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                            PageFinishHandler.handlePageFinished(view, view.getUrl());
                        }
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        }
        // currentTask is set before loadUrl so that callbacks fired by the load see the new task.
        this.currentTask = task;
        webView.resumeTimers(); //恢复pauseTimers状态
        webView.loadUrl(task.getUrl());
        if (null == timeoutHandler) {
            // Handler() binds to the calling thread's Looper, so the first enqueue after idle must
            // run on a thread that has one.
            timeoutHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            Analytics.sendEvent(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                            // A timeout finishes the task with the application context from
                            // DownloadTaskHelper rather than the captured context.
                            finishCurrent(DownloadTaskHelper.getAppContext());
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        // Each start posts a fresh 60-second timeout as message 1, which finishCurrent removes.
        timeoutHandler.sendEmptyMessageDelayed(1, 1000 * 60);
    }
}
