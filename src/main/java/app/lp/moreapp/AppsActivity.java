/*
 * Shows a page of apps in a full-screen WebView, styled light or dark. initData reads the intent
 * extras and builds the page URL and a fallback URL with query parameters. initViews uses the
 * fields that initData set, so it depends on initData having run first. The page calls back
 * through a JavaScript bridge to open an app's page or to ask which packages are installed, and
 * gets its answer through setAppExist. A load error switches the page to the fallback URL, and the
 * lifecycle methods pause, resume and destroy the WebView.
 */
package app.lp.moreapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import app.res.Colors;
import app.res.Drawables;
import app.res.Ids;
import app.res.Layouts;

import app.util.AppUtils;
import ads.core.Logger;
import tracking.Tracker;

public class AppsActivity extends AppsBaseActivity implements View.OnClickListener {
    private String language;
    private boolean darkTheme;

    private LinearLayout headerLayout;
    private ImageView backButton;
    private TextView titleView;
    private LinearLayout contentLayout;
    private ProgressBar progressBar;
    private String title;   // title passed in by the caller
    private String url;     // current url
    private String defaultUrl;     // loaded when the page fails to load
    private WebView webView;
    /**
     * Assigned straight from the extra, so it can be null; every read goes through
     * TextUtils.isEmpty, which treats null as empty.
     */
    private String packageList;
    /**
     * Passed unchanged to AppUtils.openAppPage on each item click, and defaults to 1 when the
     * extra is absent.
     */
    private int destination;
    private String promoSource;
    /**
     * Kept as a string and appended to the page URL verbatim, not parsed as a boolean.
     */
    private String isSpecialCountry;

    public AppsActivity() {
        language = "en";
        darkTheme = false;

        title = "";
        url = "";
        defaultUrl = "file:////android_asset/index.html";
        packageList = "";

        destination = 1;
        promoSource = "moreApp";

        isSpecialCountry = "false";
    }

    private String buildDefaultUrl() {
        StringBuffer sb = new StringBuffer(defaultUrl);
        sb.append("?");
        // set if need dark theme, parameter will append only if darkTheme true.
        if (darkTheme) {
            sb.append("theme=black");
        }
        sb.append("&");
        // change language
        sb.append("lang=" + language);
        Logger.log("packageList=" + packageList);
        if (!TextUtils.isEmpty(packageList)) {
            sb.append("&");
            sb.append("setpkg=" + packageList);
        }
        return sb.toString();
    }

    /**
     * Appends to whatever url holds, so it must run once per url value. With no url extra, url is
     * empty and the defaults give ?&lang=en&isSpecialCountry=false.
     */
    private String buildUrl() {
        StringBuffer sb = new StringBuffer(url);
        sb.append("?");
        // set if need dark theme, parameter will append only if darkTheme true.
        if (darkTheme) {
            sb.append("theme=black");
        }
        sb.append("&");
        // change language
        sb.append("lang=" + language);
        Logger.log("packageList=" + packageList);
        if (!TextUtils.isEmpty(packageList)) {
            sb.append("&");
            sb.append("setpkg=" + packageList);
        }
        sb.append("&");
        sb.append("isSpecialCountry=" + isSpecialCountry);
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == Ids.back) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return Layouts.moreApps;
    }

    /**
     * Keeps the field's constructor default when an extra is missing, because getStringExtra
     * returns null for absent keys.
     */
    private static String orDefault(String value, String fallback) {
        return value != null ? value : fallback;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            language = orDefault(intent.getStringExtra("more_app_language"), language);
            // The theme flag comes from the more_app_module extra and is false when that extra is
            // absent.
            darkTheme = intent.getBooleanExtra("more_app_module", false);
            // Can become null, unlike the fields that use orDefault; a null or empty title lets
            // the page's own title fill the header later.
            title = intent.getStringExtra("more_app_title");
            url = orDefault(intent.getStringExtra("more_app_url"), url);
            packageList = intent.getStringExtra("more_app_package_list");
            destination = intent.getIntExtra("more_app_isto_where", 1);
            defaultUrl = orDefault(intent.getStringExtra("more_app_default_url"), defaultUrl);
            promoSource = orDefault(intent.getStringExtra("more_app_promo_source"), promoSource);
            isSpecialCountry = orDefault(intent.getStringExtra("more_app_is_special_country"), isSpecialCountry);
        }
        // Runs even when there is no intent, so the default URLs still get their query parameters.
        url = buildUrl();
        defaultUrl = buildDefaultUrl();
    }

    @Override
    public void initViews() {
        contentLayout = findViewById(Ids.content);
        progressBar = findViewById(Ids.progressBar);
        titleView = findViewById(Ids.title);

        headerLayout = findViewById(Ids.header);
        backButton = findViewById(Ids.back);
        backButton.setOnClickListener(this);

        // The theme has to be known here, because the header, content area and back icon take
        // their colors only at this point.
        if (darkTheme) {
            titleView.setTextColor(getResources().getColor(Colors.titleTextDark));
            headerLayout.setBackgroundColor(getResources().getColor(Colors.backgroundDark));
            contentLayout.setBackgroundColor(getResources().getColor(Colors.backgroundDark));
            backButton.setImageResource(Drawables.backDark);
        } else {
            titleView.setTextColor(getResources().getColor(Colors.titleTextLight));
            headerLayout.setBackgroundColor(getResources().getColor(Colors.backgroundLight));
            contentLayout.setBackgroundColor(getResources().getColor(Colors.backgroundLight));
            backButton.setImageResource(Drawables.backLight);
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        WeakReference<AppsActivity> weakReference = new WeakReference<>(this);
        webView = new WebView(weakReference.get());
        webView.setVerticalScrollBarEnabled(false);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (darkTheme) {
            webView.setBackgroundColor(getResources().getColor(Colors.backgroundDark));
        } else {
            webView.setBackgroundColor(getResources().getColor(Colors.backgroundLight));
        }

        // The WebView is created in code and placed inside the content layout; onDestroy later
        // removes it from this same parent.
        contentLayout.addView(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // expose itemClick and checkAppExist to the page
        webView.addJavascriptInterface(this, "ZjMoreAppItemClick");
        try {
            // Any exception here is only printed, so the rest of the WebView setup still runs.
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // important, adjust page view in phone center
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new ChromeClient());
        // Loads the URL that initData built; if this load reports an error, WebClient switches to
        // defaultUrl.
        webView.loadUrl(url);
    }

    @Override
    public boolean checkNightMode() {
        return darkTheme;
    }

    @JavascriptInterface
    public void itemClick(String id) {
        AppUtils.openAppPage(this, id, destination, promoSource);
        Tracker.getInstance().onItemClicked();
    }

    @JavascriptInterface
    public void checkAppExist(String packageList) {
        if (webView != null) {
            if (!TextUtils.isEmpty(packageList)) {
                StringBuilder builder = new StringBuilder();
                String[] pkgs = packageList.split(",");
                for (int i = 0; i < pkgs.length; i++) {
                    if (AppUtils.isAppInstalled(this, pkgs[i])) {
                        builder.append(pkgs[i]).append(",");
                    }
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                String installedPkgs = builder.toString();
                // JavaScript interface methods run off the main thread, so the reply is posted to
                // the UI thread before the WebView is touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because onDestroy may null the WebView before this posted
                        // runnable runs.
                        if (webView != null) {
                            webView.loadUrl("javascript:setAppExist('" + installedPkgs + "')");
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy(), and the field is nulled so
        // that pending bridge replies skip it.
        super.onDestroy();
        Tracker.getInstance().onClosed();
        if (webView != null) {
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            viewGroup.removeView(webView);
            webView.setTag(null);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers pauses layout, parsing and JavaScript timers for all WebViews in the
        // process, not just this one; onResume undoes it.
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Logger.log("onProgressChanged newProgress=" + newProgress);
            // The progress bar is also hidden in onPageFinished, so whichever callback comes first
            // hides it.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            Logger.log("onReceivedTitle title=" + title);
            // The page title is used only when the caller supplied no title, so a title passed in
            // always wins.
            if (TextUtils.isEmpty(AppsActivity.this.title)) {
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }
        }
    }

    private class WebClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            Logger.log("onLoadResource url=" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.log("onPageStarted url=" + url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.log("onPageStarted url=" + url);
            // Shown on each page start, including the fallback page loaded after an error.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.log("onReceivedError errorCode=" + errorCode + ">>>description=" + description);
            try {
                //加载錯誤頁面
                Logger.log("error_default_url=" + defaultUrl);
                // Replaces the failed page with the fallback URL built in initData.
                view.loadUrl(defaultUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling cancels the load, so a page with a certificate error is not
            // shown.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.log("shouldOverrideUrlLoading url=" + url);
            // Returning true stops the WebView from navigating to links tapped in the page; those
            // links are only logged, so the page has to act through the bridge methods.
            return true;
        }
    }
}
