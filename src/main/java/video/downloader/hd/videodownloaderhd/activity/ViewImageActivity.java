/*
 * Adapts the shared image preview screen to this app. It hides the action layout and makes the
 * settings hook do nothing. The interstitial hooks are backed by the app's InterstitialAdManager
 * singleton.
 */
package video.downloader.hd.videodownloaderhd.activity;

import android.supprot.design.widgit.vo.Record;

import androidx.core.app.CommonImagePreActivity;

import ads.AdPlacements;
import app.ads2.InterstitialAdManager;
import app.callback.BoolStateListener;
import app.util.AppLauncher;

import hd.video.downloader.app.hdvideodownloaderapp.R;

public class ViewImageActivity extends CommonImagePreActivity {

  @Override
  public boolean isActionLayoutVisible() {
    return false;
  }

  @Override
  public void preloadInterstitial() {
    // Loads the ad ahead of time so that showInterstitial can display it later; the placements
    // come from stored launcher value 2 and the launcher icon.
    InterstitialAdManager.getInstance().loadAd(this, AdPlacements.getInterstitialAds(this, AppLauncher.getStoredValue(this, 2), R.drawable.ic_launcher));
  }

  @Override
  public void showInterstitial(BoolStateListener listener) {
    InterstitialAdManager.getInstance().showAd(this, listener);
  }

  @Override
  public void showSettings(Record record) {
    
  }
}
