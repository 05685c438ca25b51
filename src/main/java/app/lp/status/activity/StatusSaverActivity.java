/*
 * Fills in the hooks of StatusListActivity. It names the help, image preview, video preview and
 * folder screens to open, and sends ad and link requests to shared singletons. After the inherited
 * onCreate it applies ActivityBootstrap and then ActivityConfigurer. The video preview class is
 * picked from RemoteConfig on every call, so a changed flag takes effect the next time it is
 * asked.
 */
package app.lp.status.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import java.util.ArrayList;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import app.ad.MainBannerAd;
import app.ads2.InterstitialAdManager;
import app.callback.BoolStateListener;
import app.download2.DownloadFourConfig;
import app.util.AppLauncher;
import app.util.RemoteConfig;
import app.video.StatusListActivity;
import ads.AdPlacements;
import ads2.RequestList;

import bootstrap.ActivityBootstrap;
import configurer.ActivityConfigurer;

public class StatusSaverActivity extends StatusListActivity {

	@Override
	public String getPackageName() {
		// Returns a fixed literal instead of the name the system reports, so any caller of
		// getPackageName on this activity sees this value.
		return "hd.video.downloader.app.hdvideodownloaderapp";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityBootstrap.apply(this);
		ActivityConfigurer.apply(this);
	}

	@Override
	public Class<?> getHelpActivityClass() {
		return StatusSaverHelpActivity.class;
	}

	@Override
	public Class<?> getImagePreActivityClass() {
		return StatusImagePreActivity.class;
	}

	@Override
	public Class<?> getVideoPreActivityClass() {
		return RemoteConfig.isNewVideoPlayerEnabled(this) ? StatusVideoNewActivity.class : StatusVideoPreActivity.class;
	}

	@Override
	public Class<?> getFolderActivityClass() {
		return UseThisFolderActivity.class;
	}

	@Override
	public void showNotification() {
		// Builds an interstitial placement list from AppLauncher.getStoredValue(this, 2) and the
		// launcher icon, then hands it to the shared interstitial manager to load.
		ArrayList<RequestList> id = AdPlacements.getInterstitialAds(this, AppLauncher.getStoredValue(this, 2), R.drawable.ic_launcher);

		InterstitialAdManager.getInstance().loadAd(this, id);
	}

	@Override
	public void openLink(String targetUrl, boolean isExternal) {
		DownloadFourConfig.getInstance().launchTarget(this, targetUrl, isExternal);
	}

	/** 设置背景并显示横幅广告 */
	@Override
	public void applyBackground(LinearLayout ayoutBg) {
		ayoutBg.setBackgroundResource(R.drawable.bg_0df4f5fa_16dp);
		// The banner goes into the same layout that was just given the rounded background.
		MainBannerAd.INSTANCE.showAdInto(this, ayoutBg);

	}

	/**
	 * 显示插屏广告
	 */
	@Override
	public void setAdListener(BoolStateListener listener) {
		// Shows an interstitial through the same manager instance that showNotification loads
		// into, passing the listener along.
		InterstitialAdManager.getInstance().showAd(this, listener);
	}

}
