/*
 * Plays one status video passed as a serializable "record" extra, from a local file when it exists
 * or from the item's URL otherwise, and shows a media controller on tap. Playback position carries
 * across pause and resume: pausing stores the position, and resuming seeks to it and posts a
 * delayed task. The stream volume read at setup is written back on every pause, and the handled
 * volume keys adjust that same stream. Save runs on a background thread after the permission
 * check, and share adds optional banner text.
 */
package android.supprot.design.statussaver.activity;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;

import unnamed.AdsHelper;
import unnamed.AnalyticsHelper;
import com.bumptech.glide.Glide;
import unnamed.MediaItem;
import unnamed.PermissionHelper;
import unnamed.R;
import unnamed.ShareHelper;

public class StatusVideoPreActivity extends AppCompatActivity implements View.OnClickListener {
    private AudioManager audioManager;
    Handler handler = new VideoHandler(this);
    MediaController mediaController;
    MediaItem mediaItem;
    private int originalVolume;
    int savedPosition;
    private View saveButton;
    VideoView videoView;

    @Override
    protected void attachBaseContext(Context base) {
        // Every context call the activity makes goes through the ThemedContextWrapper built here
        // around the base.
        super.attachBaseContext(new ThemedContextWrapper(this, base));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_layout) {
            // The controller is shown only when it is hidden and the video view is still set; a
            // failing show() is logged and ignored.
            if (mediaController != null && !mediaController.isShowing() && videoView != null) {
                try {
                    mediaController.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.save) {
            if (PermissionHelper.checkStoragePermission(this, new SaveVideoPermissionCallback(this))) {
                saveVideo();
            }
        } else if (v.getId() == R.id.share_whatsapps) {
            String shareText = "";
            AdsHelper.Banner banner = AdsHelper.banner;
            if (banner != null) {
                shareText = banner.getShareText();
            }
            ShareHelper.share(this, mediaItem, shareText);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_pre);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().֏("");
        getSupportActionBar().ށ(true);
        videoView = (VideoView) findViewById(R.id.video);
        setupVideo();
    }

    @Override
    protected void onDestroy() {
        videoView = null;
        if (mediaController != null) {
            try {
                ((ViewGroup) mediaController.getParent()).removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mediaController = null;
        try {
            if (videoView != null) {
                videoView.suspend();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Glide.get((Context) this).clearMemory();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Handled keys return true so they go no further; the volume keys move stream 3, whose
            // level setupVideo saved and onPause restores.
            case 4:
                finish();
                return true;
            case 24:
                audioManager.adjustStreamVolume(3, 1, 1);
                return true;
            case 25:
                audioManager.adjustStreamVolume(3, -1, 1);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so none reach the superclass.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
        try {
            // Puts back the level captured in setupVideo, so volume key changes made here are
            // undone whenever the screen pauses.
            audioManager.setStreamVolume(3, this.originalVolume, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreate, when savedPosition is still 0, so the first resume seeks
        // to the start.
        resumeVideo();
    }

    public void setupVideo() {
        Uri url;
        mediaItem = (MediaItem) getIntent().getSerializableExtra("record");
        // Without a record the activity closes, and the return stops setup before any view or
        // audio work.
        if (mediaItem == null) {
            finish();
            return;
        }
        File file = mediaItem.getFile(this);
        if (file.exists()) {
            url = Uri.parse(file.getAbsolutePath());
        } else {
            url = Uri.parse(mediaItem.getUrl());
        }
        setVolumeControlStream(3);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Captured once per activity; onPause writes this value back.
        originalVolume = audioManager.getStreamVolume(3);
        mediaController = new VideoMediaController(this, this);
        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnErrorListener(new VideoErrorListener(this));
        // Failures to set or start the video are logged, and the listeners and buttons below are
        // still wired.
        try {
            videoView.setVideoURI(url);
            videoView.start();
            videoView.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.video_layout).setOnClickListener(this);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        findViewById(R.id.share_whatsapps).setOnClickListener(this);
        setRequestedOrientation(1);
        AnalyticsHelper.trackScreen(this, StatusVideoPreActivity.class.getName());
    }

    public void pauseVideo() {
        try {
            // The position is stored only when the view can pause; otherwise the earlier
            // savedPosition stays for resumeVideo.
            if (videoView.canPause()) {
                videoView.pause();
                savedPosition = videoView.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeVideo() {
        try {
            videoView.seekTo(savedPosition);
            if (handler != null) {
                // The seek happens at once; ResumeSeekTask is posted 500 ms later with this
                // activity, and only while the handler is set.
                handler.postDelayed(new ResumeSeekTask(this), 500L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveVideo() {
        // Runs SaveVideoTask on a named background thread so the save stays off the UI thread.
        new Thread(new SaveVideoTask(this), "status video pre save").start();
    }
}
