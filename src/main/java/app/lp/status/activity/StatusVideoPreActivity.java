/*
 * Video preview screen that the status list opens when the new-player flag is off. After the
 * inherited setup it runs IntegrityChecker.verify, then PreviewSetup.apply.
 */
package app.lp.status.activity;

import android.os.Bundle;

import app.security2.IntegrityChecker;
import app.video.StatusVideoActivity;

import previewsetup.PreviewSetup;

/**
 * 视频预览
 */
public class StatusVideoPreActivity extends StatusVideoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntegrityChecker.verify(this);
        PreviewSetup.apply(this);
    }

}
