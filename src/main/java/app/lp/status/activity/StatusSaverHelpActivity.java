/*
 * Help screen on a themed toolbar base. It runs HelpBootstrap and then HelpConfigurer after the
 * inherited setup, and forwards openLink requests to the shared DownloadFourConfig instance with
 * the external flag unchanged.
 */
package app.lp.status.activity;

import android.os.Bundle;

import app.download2.DownloadFourConfig;
import app.video.ThemedToolbarActivity;

import helpbootstrap.HelpBootstrap;
import helpconfigurer.HelpConfigurer;

/**
 * Status saver help activity.
 */
public class StatusSaverHelpActivity extends ThemedToolbarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HelpBootstrap.apply(this);
		HelpConfigurer.apply(this);
	}

	@Override
	public void openLink(String url, boolean isExternal) {
		DownloadFourConfig.getInstance().launchTarget(this, url, isExternal);
	}
}
