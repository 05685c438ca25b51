/*
 * Image preview screen that, after the inherited onCreate, runs IntegrityGuard.verify and then
 * ImageSetup.apply on itself.
 */
package app.lp.status.activity;

import android.os.Bundle;

import app.video.StatusImageActivity;

import britelin.IntegrityGuard;
import imagesetup.ImageSetup;

/**
 * 图片预览
 */
public class StatusImagePreActivity extends StatusImageActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntegrityGuard.verify(this);
		ImageSetup.apply(this);
	}
}
