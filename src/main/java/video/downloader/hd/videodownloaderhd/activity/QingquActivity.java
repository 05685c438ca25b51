/*
 * A screen that hosts an ad in its FrameLayout and then closes itself. initAd clears the AdManager
 * block and creates an AdController whose callback builds a new ADRequestList on each request.
 * Loaded ads are displayed in the container and impressions are counted. The activity finishes on
 * landscape rotation, on back, on ad close or dismiss, or once impressions reach the AdConfig
 * maximum. Back and onDestroy both set the block again and destroy the controller.
 */
package video.downloader.hd.videodownloaderhd.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.ADRequestList;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.util.List;

import unnamed.AdConfig;
import unnamed.AdController;
import ads2.NameTag;
import unnamed.AdItem;
import unnamed.AdManager;
import unnamed.AdRequestFactory;
import unnamed.AdRequestListener;
import unnamed.AdSettings;
import unnamed.AdTracker;
import app.util.AppLauncher;
import app.report.ErrorReporter;

public class QingquActivity extends AppCompatActivity {

    private FrameLayout adContainer;
    /**
     * Counts impressions since the last ad was displayed. It is reset to zero on each load and
     * compared with AdConfig.getMaxCloseCount to decide when to finish.
     */
    private int adCloseCount;
    private AdController adController;

    /**
     * The listener reads adController and adCloseCount from this activity. Once back or onDestroy
     * has nulled the controller, a late load is ignored.
     */
    private ADRequestList createAdRequests() {
        ADRequestList requests = new ADRequestList(new AdRequestListener() {
            @Override
            public void onAdLoaded(final Context _context, final View _adView) {
                if (adController != null) {
                    adController.display(_adView);
                    adCloseCount = 0;
                }
            }

            @Override
            public void onAdFailed(final Context _context, final NameTag error) {
                Log.e("ad_log", error.toString());
            }

            @Override
            public void onAdImpression(final Context _context) {
                AdTracker.trackImpression();
                adCloseCount++;
                // With a maximum of 1, the first impression after a load brings the count to 1 and
                // finishes the screen. A maximum of zero or less also finishes on the first
                // impression.
                if (adCloseCount >= AdConfig.getMaxCloseCount(_context)) {
                    finish();
                }
            }
        });
        // A fresh request list, built with AppLauncher.getStoredValue(this, 1) and the current policy, is made on
        // every onRequest call.
        requests.addAll(AdRequestFactory.create(this, AppLauncher.getStoredValue(this, 1), AdSettings.getPolicy(this)));
        return requests;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Turning to landscape closes the screen instead of keeping the ad open sideways.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funny_ad);

        adContainer = (FrameLayout) findViewById(R.id.ly_funny_ad);
        initAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The block is set on every destroy, even if back already set it. The controller is
        // destroyed and cleared only if it is still present, so it is never destroyed twice.
        AdManager.setBlocked(this,true);
        if (adController != null) {
            adController.destroy(this);
            adController = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (adController != null) {
                    // Back tears the controller down before finishing, so onDestroy finds it null
                    // and skips a second destroy. The key event still goes to the superclass
                    // afterwards.
                    AdManager.setBlocked(this,true);
                    adController.destroy(this);
                    adController = null;
                }
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initAd() {
        try {
            // The block is cleared before the controller is built and set again on back or in
            // onDestroy, so the unblocked state lasts only while this screen is alive.
            AdManager.setBlocked(this,false);
            adController = new AdController(this, new AdController.Callback() {
                @Override
                public void onRequest(final AdController.RequestHandle _handle) {
                    final ADRequestList requests = createAdRequests();
                    _handle.setRequests(requests);
                }

                @Override
                public void onRelease(final AdController.RequestHandle _handle) {

                }

                @Override
                public List<AdItem> getFilters() {
                    return null;
                }

                @Override
                public int getTimeout() {
                    // Thirty seconds, in milliseconds.
                    return 1000 * 30;
                }
            }, true);
            adController.setCloseListener(new AdController.CloseListener() {
                @Override
                public void onClose() {
                    finish();
                }

                @Override
                public void onDismiss() {
                    finish();
                }
            });
            // Any exception while building or showing the controller is printed and reported,
            // which leaves the screen open with an empty container.
            adController.show(adContainer, true);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(this, e);
        }
    }
}
