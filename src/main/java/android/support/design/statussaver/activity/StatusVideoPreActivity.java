/*
 * Plays one status video with media controls and lets the user save or share it. setupVideo picks
 * the record's local file when it exists and its URL otherwise. It also remembers the music-stream
 * volume and wires up a controller whose show and hide catch and log exceptions. savedPosition
 * keeps the playback position across pause and resume. Completion restarts the video, and a
 * playback error shows a toast and closes the screen. Saving copies the file on a worker thread
 * and reports through handler message 1. The volume keys adjust the music stream directly, and
 * onPause puts back the volume read at setup.
 */
package android.support.design.statussaver.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.statussaver.R;
import android.support.design.statussaver.WhatsAppHelper;
import android.support.design.widget.activity.CommonAdActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;

import unnamed.AdManager;
import app.util.Analytics;
import unnamed.DialogUtil;
import unnamed.FileUtil;
import com.bumptech.glide.Glide;
import unnamed.MediaRecord;
import unnamed.PermissionHelper;
import unnamed.StorageUtil;
import unnamed.ToastUtil;

public class StatusVideoPreActivity extends AppCompatActivity implements View.OnClickListener {

    private VideoView videoView;

    private MediaController mediaController;

    private AudioManager audioManager;

    private int savedVolume;

    private int savedPosition;

    private MediaRecord record;

    private View saveButton;

    /**
     * Runs on the main thread and acts only on message 1, sent by saveVideo's worker after the
     * copy call returns.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                DialogUtil.hideProgress(StatusVideoPreActivity.this);
                AdManager.getInstance().refreshAd((Context) CommonAdActivity.getAdContext(StatusVideoPreActivity.this));
                ToastUtil.show(StatusVideoPreActivity.this, getString(R.string.saved_to_gallery), Toast.LENGTH_SHORT);
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_pre);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().֏("");
        getSupportActionBar().ؠ(true);
        videoView = (VideoView) findViewById(R.id.video);
        setupVideo();
    }

    public void setupVideo() {
        // Without a record the activity finishes, and setup stops before any player work.
        record = (MediaRecord) getIntent().getSerializableExtra("record");
        if (record == null) {
            finish();
            return;
        }

        File f = record.getFile(this);
        Uri uri;
        // The local file is preferred; otherwise the video streams from the record's URL.
        if (f.exists()) {
            uri = Uri.parse(f.getAbsolutePath());
        } else {
            uri = Uri.parse(record.getUrl());
        }

        // Hardware volume keys target the music stream while this screen is shown. The starting
        // volume is kept so onPause can restore it.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Exceptions thrown by the base show or hide are only logged, so a controller call never
        // ends the activity.
        mediaController = new MediaController(StatusVideoPreActivity.this) {
            @Override
            public void hide() {
                try {
                    super.hide();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void show() {
                try {
                    super.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stores 1 ms so a later resume also starts near the beginning, then seeks there
                // and plays again, which loops the video.
                savedPosition = 1;
                videoView.seekTo(1);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                final Toast toast = Toast.makeText(StatusVideoPreActivity.this,
                        getString(R.string.toast_cant_play_video), Toast.LENGTH_LONG);
                toast.show();
                finish();
                return true;
            }
        });
        try {
            // A failure here is only logged, and the controls and buttons below are still wired.
            videoView.setVideoURI(uri);
            videoView.start();
            videoView.requestFocus();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        findViewById(R.id.video_layout).setOnClickListener(this);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        findViewById(R.id.share_whatsapps).setOnClickListener(this);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Analytics.trackScreen(this, getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreate, when savedPosition is still 0.
        resumePlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
        try {
            // Restores the volume read in setupVideo, undoing any changes made with the volume
            // keys while this screen was shown.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void resumePlayback() {
        try {
            // Seeks first. The controller is shown 500 ms later, and only if both it and the view
            // still exist at that moment.
            videoView.seekTo(savedPosition);
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaController != null && videoView != null) {
                            try {
                                mediaController.show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }, 500);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void pausePlayback() {
        try {
            // The position is stored only when the video could be paused; otherwise the last
            // stored value stays.
            if (videoView.canPause()) {
                videoView.pause();
                savedPosition = videoView.getCurrentPosition();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        videoView = null;
        // Empties the controller's parent group, and any failure there is only logged.
        if (mediaController != null) {
            try {
                ((ViewGroup) mediaController.getParent()).removeAllViews();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        mediaController = null;
        try {
            if (videoView != null) {
                videoView.suspend();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Clears Glide's memory cache before the superclass teardown.
        Glide.get((Context) this).clearMemory();
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Serve the audio service from the application context instead of the activity
        super.attachBaseContext(new ContextWrapper(base) {
            @Override
            public Object getSystemService(String name) {
                // A failure in that lookup is logged and falls through to the base context's
                // normal lookup, which also serves every other service name.
                try {
                    if (Context.AUDIO_SERVICE.equals(name)) {
                        return getApplicationContext().getSystemService(name);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return super.getSystemService(name);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_layout) {
            // Tapping the video area only shows hidden controls; it never hides them.
            if (mediaController != null && !mediaController.isShowing() && videoView != null) {
                try {
                    mediaController.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.save) {
            // Saves now if the permission is already held; otherwise saveVideo runs from the
            // callback after the grant.
            if (PermissionHelper.checkPermission(this, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    saveVideo();
                }
            })) {
                saveVideo();
            }
        } else if (v.getId() == R.id.share_whatsapps) {
            String shareTo = WhatsAppHelper.instance != null ? WhatsAppHelper.instance.getSharePackage() : "";
            FileUtil.shareFile(StatusVideoPreActivity.this, record, shareTo);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes directly. The volume keys are consumed here and change the music
            // stream with the system volume UI shown.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen, and every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * The copy runs on a worker thread; message 1 brings the ad refresh and toast back to the main
     * thread.
     */
    public void saveVideo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File f = record.getFile(StatusVideoPreActivity.this);
                File saved = new File(StorageUtil.getSaveDir(StatusVideoPreActivity.this), record.getFileName());
                FileUtil.copyFile(StatusVideoPreActivity.this, f, saved);
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

}
