package video.downloader.hd.videodownloaderhd.activity;

import android.supprot.design.widgit.vo.Record;

import androidx.core.app.u781_2;

import ads.AdPlacements;
import app.ads2.InterstitialAdManager;
import app.callback.BoolStateListener;
import app.util.AppLauncher;

import hd.video.downloader.app.hdvideodownloaderapp.R;

public class ViewImageActivity extends u781_2 {

  @Override
  public boolean ԯ() {
    return false;
  }

  @Override
  public void ؠ() {
    // Preloads an interstitial for this screen. The placement list is built from the stored value
    // under key 2 and the launcher icon.
    InterstitialAdManager.getInstance().loadAd(this, AdPlacements.getInterstitialAds(this, AppLauncher.getStoredValue(this, 2), R.drawable.ic_launcher));
  }

  @Override
  public void ށ(BoolStateListener listener) {
    // The result comes back through the listener.
    InterstitialAdManager.getInstance().showAd(this, listener);
  }

  @Override
  public void ހ(Record record) {
    
  }
}
