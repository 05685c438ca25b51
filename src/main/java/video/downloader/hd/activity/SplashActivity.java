/*
 * Shows a full-screen splash screen, optionally waits for splash ads, then hands off to
 * MainActivity and starts an ad launcher. onCreate first checks the store link and stops early if
 * that fails. Otherwise it applies the saved locale and, based on remote config and a stored size,
 * either loads ads, waits a fixed delay, or moves on at once. It then starts the consent flow,
 * whose callbacks set the shared static adLoaded flag, and records usage events. The base splash
 * class calls onMoveOn and getNextActivityClass when leaving.
 */
package video.downloader.hd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.BaseSplashActivity;

import ads.AdPlacements;
import consent.ConsentCallback;
import consent.ConsentManager;
import decoder.ByteDecoder;
import hd.video.downloader.app.hdvideodownloaderapp.R;
import java.util.ArrayList;
import launcher.AdLauncher;
import app.util2.BuildTimeChecker;
import app.util2.Preferences;
import app.promo.StartInquiryDialogHelper;
import ads2.RequestList;
import user.UserState;
import app.util.AppLauncher;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.DebugLogger;
import app.util.EventReporter;
import app.util.LocaleUtils;
import app.util.RemoteConfig;

/**
 * The splash activity.
 */
public class SplashActivity extends BaseSplashActivity {

    /**
     * Static, so it is shared across instances; set true when the consent form loads and false
     * once a consent status arrives.
     */
    public static boolean adLoaded = false;

    private ArrayList<RequestList> createAdItems() {
        // Inside the build window the full-display flag is forced false, so the stored preference
        // only counts outside it.
        boolean splashFullDisplay = BuildTimeChecker.isWithinBuildWindow(this)
                ? false : Preferences.isSplashFullDisplay(this);
        // Full display picks the interstitial placement list, otherwise the regular splash list;
        // both get the same stored value and launcher icon.
        if (splashFullDisplay)
            return AdPlacements.getSplashInterstitialAds(this, AppLauncher.getStoredValue(this, 2), R.drawable.ic_launcher);
        return AdPlacements.getSplashAds(this, AppLauncher.getStoredValue(this, 2), R.drawable.ic_launcher);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On failure onCreate returns before any layout, ads, consent or move-on, so the activity
        // never advances on its own.
        if (!ByteDecoder.isStoreLinkValid(this, "https://play.google.com/store/apps/details" +
                "?id=hd.video.downloader.app.hdvideodownloaderapp")) {
            EventReporter.sendEvent(this, "splash", "native_failed");
            return;
        }

        // The locale is set before setContentView so the splash layout is inflated with it.
        LocaleUtils.setLocale(this, AppSettings.getInstance(this).getIndex());

        int splashAdMode = RemoteConfig.getSplashAdMode(this);
        if (RemoteConfig.isSplashEnabled(this)) {
            // requestWindowFeature must run before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            AppUtils.setFullscreenCutout(this);
            setContentView(R.layout.activity_splash);
            int minSize = AppSettings.getInstance(this).getMinSize();
            // A stored size of 0 waits for the ads; any other value moves on after 1000 ms.
            if (minSize == 0) {
                // load the splash ads before moving on
                loadSplashAd(splashAdMode, createAdItems());
            } else {
                // move on after a fixed delay
                moveOnAfter(1000L);
            }
        } else {
            // With the splash disabled no layout is set, yet the consent and event code below
            // still runs.
            moveOn();
        }

        Intent intent = getIntent();
        if (intent.getBooleanExtra("nextDay", false)) {
            EventReporter.sendEventDirect(this, "notify_next_day_click", "notify_pop_click");
        }
        ConsentManager.getInstance().init(this, new ConsentCallback() {
            @Override
            public void onBeforeShow() {

            }

            @Override
            public void onFormLoaded() {
                adLoaded = true;
            }

            @Override
            public void onError(String error) {
                ConsentManager.getInstance().reset();
                // Only this exact message preloads the native banner; other errors just reset the
                // consent manager.
                if (TextUtils.equals(error, "Don't need to load form")) {
                    StartInquiryDialogHelper.INSTANCE.loadNativeBannerAd(SplashActivity.this);
                }
            }

            @Override
            public void onConsentStatus(int consentStatus) {
                adLoaded = false;
                ConsentManager.getInstance().reset();
            }
        });

        // Debug logging is on for every run except the first.
        DebugLogger.debugEnabled = !UserState.isFirstRun(this);

        EventReporter.sendEventDirect(this, "all_user_count", "splash_page_show");
    }

    @Override
    public void onMoveOn() {
        AdLauncher.Config config = new AdLauncher.Config();
        config.url = "https://ads.example/video_downloader_new";
        config.publisherId = AdPlacements.getPublisherId(SplashActivity.this);
        // Uses the same first-run rule as debug logging, so test mode is off only on the first
        // run.
        config.testMode = !UserState.isFirstRun(SplashActivity.this);
        AdLauncher.launch(this, config);
    }

    @Override
    public Class getNextActivityClass() {
        return MainActivity.class;
    }

    @Override
    public int getFirstRunVersion() {
        return 31;
    }
}
