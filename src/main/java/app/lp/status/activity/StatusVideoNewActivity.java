/*
 * Video preview screen that the status list opens when the new-player flag is on. After the
 * inherited setup it applies VideoSetup, then runs SignatureGuard.verify.
 */
package app.lp.status.activity;

import android.os.Bundle;

import app.integrity3.SignatureGuard;
import app.video.VideoPlayerActivity;

import videosetup.VideoSetup;

/**
 * 视频预览
 */
public class StatusVideoNewActivity extends VideoPlayerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoSetup.apply(this);
        SignatureGuard.verify(this);
    }

}
