package androidx.core.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import adcore.FullScreenAd;
import adlistener.FullScreenAdListener;
import ads.rate.AdConfigList;
import adshow.AdShowCallbacks;
import ads2.AdLoadInfo;
import ads2.NameTag;
import ads2.RequestList;
import app.util.RemoteConfig;
import user.UserState;

/**
 * Splash base (the app's own, next to CommonSplashActivity): waits for the splash ad or a delay,
 * then runs the subclass hook and opens the next activity once. The back key is ignored.
 */
public abstract class BaseSplashActivity extends AppCompatActivity {

    /** True in the first process of a new user (set when a splash is created). */
    public static boolean isNewUser;

    private static final String PREFS = "splash";
    private static final String KEY_FIRST_VERSION = "first_version";

    /** The splash ad, kept across splash screens so one already loaded is shown next time. */
    private static FullScreenAd splashAd;

    private boolean adShown;

    private boolean navigated = false;

    /**
     * Message 0 shows the splash ad, 1 moves on without an ad, and 2 starts the next activity and
     * finishes.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (navigated) return;
                    showSplashAd();
                    break;
                case 1:
                    moveOn();
                    break;
                case 2:
                    startActivity(new Intent(BaseSplashActivity.this, getNextActivityClass()));
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNewUser = UserState.isFirstRun(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does nothing on the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recorded once: the subclass's value for a new user, -1 for a user from before.
        SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getInt(KEY_FIRST_VERSION, 0) == 0) {
            prefs.edit().putInt(KEY_FIRST_VERSION, isNewUser ? getFirstRunVersion() : -1).apply();
        }
        // Back from a shown splash ad.
        if (adShown) {
            moveOn();
        }
    }

    private void showSplashAd() {
        if (splashAd == null) {
            moveOn();
            return;
        }
        splashAd.show(this, new AdShowCallbacks.ShowListener() {
            @Override
            public void onShowResult(boolean shown) {
                // While the ad is on screen, moving on waits for its close or for onResume.
                if (shown) {
                    adShown = true;
                } else {
                    splashAd = null;
                    moveOn();
                }
            }
        }, false, 5000);
    }

    /**
     * Loads the splash ad and moves on after splashDelay ms without it; an ad already loaded is
     * shown after 1000 ms instead.
     */
    protected void loadSplashAd(int splashDelay, ArrayList<RequestList> adList) {
        if (splashAd != null && splashAd.isLoaded()) {
            handler.sendEmptyMessageDelayed(0, 1000);
            return;
        }
        handler.sendEmptyMessageDelayed(1, splashDelay);
        final FullScreenAd ad = new FullScreenAd();
        splashAd = ad;
        AdConfigList requests = new AdConfigList(new FullScreenAdListener() {
            @Override
            public void onAdClosed(Context context) {
                ad.destroy(BaseSplashActivity.this);
                if (splashAd == ad) {
                    splashAd = null;
                }
                moveOn();
            }

            @Override
            public void onAdClicked(Context context, AdLoadInfo info) {
            }

            @Override
            public void onAdLoaded(Context context, AdLoadInfo info) {
                if (navigated) return;
                // Shown at once when the config says so; the fallback timer is dropped so it
                // does not move on while the ad is on screen.
                if (RemoteConfig.isSplashAdImmediate(BaseSplashActivity.this)) {
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onAdFailed(NameTag error) {
                if (splashAd == ad) {
                    splashAd = null;
                }
            }
        });
        if (adList != null) {
            requests.addAll(adList);
        }
        ad.load(this, requests, true);
    }

    /** Moves on after delayMs. */
    protected void moveOnAfter(long delayMs) {
        handler.sendEmptyMessageDelayed(1, delayMs);
    }

    /**
     * Moves on: runs once, however often it is reached (timers, ad callbacks, onResume). The hook
     * runs first; the next activity starts 100 ms later.
     */
    public synchronized void moveOn() {
        if (navigated) return;
        navigated = true;
        onMoveOn();
        handler.sendEmptyMessageDelayed(2, 100);
    }

    /** Run when the splash moves on. */
    public abstract void onMoveOn();

    /** The activity opened after the splash. */
    public abstract Class getNextActivityClass();

    /** The value recorded for a new user's first run. */
    public abstract int getFirstRunVersion();
}
