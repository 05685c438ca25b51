package app.lp.status.activity;

import android.os.Bundle;

import status.MediaPreviewActivity;

import imageintegrity.ImageIntegrityChecker;
import imagesetup.ImageSetup;

/**
 * 图片预览
 */
public class StatusImagePreActivity extends MediaPreviewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageIntegrityChecker.verify(this);
		ImageSetup.apply(this);
	}
}
