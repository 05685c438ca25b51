/*
 * Splash screen that waits, optionally shows a splash ad, and then opens the main activity. A
 * main-thread Handler drives the flow: message 0 shows the ad, message 1 proceeds without it, and
 * message 2 starts the main activity and finishes this one. loadSplashAd schedules message 0 after
 * one second if an ad is already available; otherwise it schedules message 1 after the given delay
 * while loading an ad, which can replace that timeout. proceedToMain is guarded by the navigated
 * flag so navigation happens once, and onResume proceeds when the user returns from a shown ad.
 */
package androidx.core.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.activity.CommonAdActivity;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import unnamed.AdCallback;
import unnamed.AdItem;
import unnamed.AppSettings;
import unnamed.LogUtils;
import app.util.RemoteConfig;
import unnamed.SplashAdManager;

public abstract class CommonSplashActivity extends AppCompatActivity {
    /**
     * A Handler built with no Looper is bound to the constructing thread's Looper, here the main
     * thread, so every message case runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    // If navigation has already started, no ad is shown.
                    if (navigated) return;

                    SplashAdManager.getInstance().show(CommonSplashActivity.this, new AdCallback() {
                        @Override
                        public void onAdFinished(boolean isShowAd) {

                            LogUtils.log(CommonSplashActivity.this, "ad is show = " + isShowAd);

                            // When the ad was shown, navigation waits for onAdDismissed or for
                            // onResume to see adShown; when it was not shown, navigation starts at
                            // once.
                            if (isShowAd) {

                                adShown = true;

                            } else {
                                proceedToMain();
                            }
                        }

                        @Override
                        public void onAdDismissed() {

                            proceedToMain();
                        }
                    });

                    break;
                case 1:
                    proceedToMain();
                    break;
                case 2:

                    Intent intent = new Intent(CommonSplashActivity.this, getMainActivityClass());
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private boolean adShown;

    /**
     * Set only inside proceedToMain; every ad and timer path checks it so the main activity is
     * launched at most once.
     */
    private boolean navigated = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //不响应返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onResume() {
        super.onResume();

        // A stored value of 0 means unset. The first resume writes getSplashDelay() if splash is
        // enabled and the timestamp is 0 or less, otherwise -1, then saves it. A subclass
        // returning 0 leaves the value unset, so the block runs again on the next resume.
        if (AppSettings.getInstance(this).getSplashSetting() == 0) {

            if (AppSettings.getInstance(this).isSplashEnabled() && AppSettings.getInstance(this).getSplashTimestamp() <= 0) {
                AppSettings.getInstance(this).setSplashSetting(getSplashDelay());
            } else {
                AppSettings.getInstance(this).setSplashSetting(-1);
            }

            AppSettings.getInstance(this).save(this);

        }

        // Covers returning from a shown ad activity without a dismiss callback.
        if (adShown) {
            proceedToMain();
        }
    }

    /**
     * Example: the timeout message 1 and an ad dismissal both call this method; the first call
     * sets navigated, and the second returns early. Message 2 then opens the main activity after
     * 100 ms.
     */
    public synchronized void proceedToMain() {

        if (navigated) return;

        CommonAdActivity.onSplashFinish(this);

        AppSettings.getInstance(this).setLaunchCount(AppSettings.getInstance(this).getLaunchCount() + 1);
        navigated = true;
        handler.sendEmptyMessageDelayed(2, 100);
    }

    public void loadSplashAd(long splashDelay, ArrayList<AdItem> adList) {

        if (SplashAdManager.getInstance().hasAd()) {
            handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            // 正常的启动页延迟
            handler.sendEmptyMessageDelayed(1, splashDelay);

            if (SplashAdManager.getInstance().isEnabled(this)) {
                SplashAdManager.getInstance().load(CommonSplashActivity.this, adList, new SplashAdManager.LoadListener() {

                    @Override
                    public void onAdReady() {

                        if (navigated) return;

                        // 当广告加载成功，立刻显示广告
                        if (RemoteConfig.isSplashAdImmediate(CommonSplashActivity.this)) {

                            // Removing the pending timeout lets the ad appear instead of the
                            // fallback navigation that message 1 would start.
                            if (handler.hasMessages(1)) {
                                handler.removeMessages(1);
                            }
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
            }

        }


    }

    public abstract Class getMainActivityClass();

    /**
     * Used only as the stored splash setting in onResume; the delay actually waited is the
     * splashDelay argument of loadSplashAd.
     */
    public abstract int getSplashDelay();


}
