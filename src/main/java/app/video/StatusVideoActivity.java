/*
 * Plays the video from the "uri" intent extra in a platform VideoView with a MediaController,
 * loops it when it ends, and offers save and share actions. The volume keys drive the music stream
 * through an AudioManager, and the volume read at start is written back on every pause. Pause and
 * resume store and restore the playback position, and the controller is shown again half a second
 * after resuming. Saving copies the video on a worker thread into app storage; the main-thread
 * handler then dismisses the progress dialog, shows an ad and shows a success toast.
 */
package app.video;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;

import res.SaverViewIds;
import res.Layouts;
import res.PlayerViewIds;

import app.util.Analytics;
import app.util.FeatureFlags;
import app.util.FileHelper;
import app.util.ProgressDialogHelper;
import app.util.ToastUtil;

import com.bumptech.glide.Glide;
import app.download2.StoragePermissions;

public class StatusVideoActivity extends BaseVideoActivity implements View.OnClickListener {

    /**
     * Obtained in initVideo and used by the volume keys and by onPause to restore savedVolume.
     */
    private android.media.AudioManager audioManager;

    /**
     * Music stream volume captured once in initVideo; onPause writes it back, so volume key
     * changes made here do not outlast the screen.
     */
    private int savedVolume;

    /**
     * Created in initVideo with hide and show wrapped in try/catch, so a failure while showing or
     * hiding it is only logged.
     */
    private android.widget.MediaController controller;
    /**
     * Playback position in milliseconds, stored by pausePlayback and sought to by resumePlayback;
     * the completion listener sets it to 1 so the video restarts from the beginning.
     */
    private int resumePosition;
    private View saveButton;
    /**
     * Name of the saved copy, taken from the "fileName" extra; saveVideo resolves it under the
     * storage directory.
     */
    private String fileName;
    private Uri videoUri;
    private VideoView videoView;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that a request for the audio service returns the application
        // context's AudioManager, which initVideo then receives through getSystemService; every
        // other service, and any exception on that path, falls back to the normal lookup.
        super.attachBaseContext(new ContextWrapper(newBase) {
            //重写getSystemService
            @Override
            public Object getSystemService(String name) {
                try {
                    //使用getApplicationContext获得系统服务
                    if (Context.AUDIO_SERVICE.equals(name)) {
                        return getApplicationContext().getSystemService(name);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.getSystemService(name);
            }
        });
    }

    /**
     * Created while the activity is built, so its messages run on the main thread; what 1 is sent
     * by saveVideo's worker once the copy has finished.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 保存完成
            if (msg.what == 1) {
                ProgressDialogHelper.dismissProgressSafely(StatusVideoActivity.this);
                loadAd();
                showToast(PlayerViewIds.saveSuccess);
            }
        }
    };

    /**
     * Routes taps on the video area, save and share views; saving runs only after
     * StoragePermissions reports the permission granted, and sharing passes the same uri with the
     * video/mp4 type.
     */
    @Override
    public void onClick(View v) {
        // ctrl show
        if (v.getId() == SaverViewIds.videoArea) {
            // The controller is shown only when hidden, and only while the video view still
            // exists, which it no longer does after onDestroy.
            if (controller != null && !controller.isShowing() && videoView != null) {
                try {
                    controller.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // save
        else if (v.getId() == SaverViewIds.save) {
            StoragePermissions.checkAndRequestPermission(this, new StoragePermissions.PermissionCallback() {
                @Override
                public void onGranted() {
                    saveVideo();
                }
            });
        }
        // share
        else if (v.getId() == SaverViewIds.share) {
            FeatureFlags.shareToPackage(StatusVideoActivity.this, "video/mp4", videoUri);
        }
    }

    /**
     * The video view must be found before initVideo, which configures it and starts playback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityStatusVideo);
        setSupportActionBar((Toolbar) findViewById(SaverViewIds.toolbar));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        videoView = (VideoView) findViewById(SaverViewIds.videoView);

        initVideo();
    }

    @Override
    protected void onDestroy() {
        // Clears the controller's parent and nulls both controller and video view, so the delayed
        // controller.show posted by resumePlayback finds null and does nothing; failures here are
        // only logged and do not stop teardown.
        if (controller != null) {
            try {
                ((ViewGroup) controller.getParent()).removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        controller = null;

        try {
            if (videoView != null) {
                videoView.suspend();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoView = null;

        // Clears Glide's memory cache when this screen goes away.
        Glide.get(StatusVideoActivity.this).clearMemory();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen at once; the volume keys move the music stream one step and
        // show the system volume UI. All three keys are consumed rather than passed on.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            return true;
        case KeyEvent.KEYCODE_VOLUME_UP:
            audioManager.adjustStreamVolume(android.media.AudioManager.STREAM_MUSIC, android.media.AudioManager.ADJUST_RAISE, android.media.AudioManager.FLAG_SHOW_UI);
            return true;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            audioManager.adjustStreamVolume(android.media.AudioManager.STREAM_MUSIC, android.media.AudioManager.ADJUST_LOWER, android.media.AudioManager.FLAG_SHOW_UI);
            return true;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the screen; every item, up or not, is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is stored before the stream volume is reset to savedVolume.
        pausePlayback();
        try {
            audioManager.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, savedVolume, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumePlayback();
    }

    /**
     * Reads the extras, captures the volume, builds the controller, sets the listeners, starts
     * playback and then wires the tap targets; if the "uri" extra is missing, it finishes and
     * returns before any of this runs.
     */
    public void initVideo() {
        videoUri = (Uri) getIntent().getParcelableExtra("uri");
        if (videoUri == null) {
            finish();
            return;
        }
        fileName = getIntent().getStringExtra("fileName");
        // While this activity has focus, the hardware volume keys target the music stream.
        setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
        audioManager = (android.media.AudioManager) getSystemService(Context.AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
        controller = new android.widget.MediaController(this) {
            @Override
            public void hide() {
                try {
                    super.hide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void show() {
                try {
                    super.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        videoView.setMediaController(controller);
        videoView.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mediaplayer) {
                // On completion it seeks to 1 ms and starts again, and it also stores 1 so that a
                // later resume starts near the beginning.
                resumePosition = 1;
                videoView.seekTo(resumePosition);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mediaplayer, int what, int extra) {
                // Any playback error shows a long toast and closes the screen; returning true
                // marks the error handled, so VideoView shows no error dialog of its own.
                ToastUtil.showMessage(StatusVideoActivity.this, getString(PlayerViewIds.playError), Toast.LENGTH_LONG);
                finish();
                return true;
            }
        });
        try {
            // A failure while setting the uri or starting is only logged, and the screen stays
            // open.
            videoView.setVideoURI(videoUri);
            videoView.start();
            videoView.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(SaverViewIds.videoArea).setOnClickListener(this);
        saveButton = findViewById(SaverViewIds.save);
        saveButton.setOnClickListener(this);
        findViewById(SaverViewIds.share).setOnClickListener(this);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Analytics.reportDirect(this, this.getClass().getName());
    }

    /**
     * The position is taken only when the view can pause; otherwise resumePosition keeps its
     * earlier value.
     */
    public void pausePlayback() {
        try {
            if (videoView.canPause()) {
                videoView.pause();
                resumePosition = videoView.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seeks to the stored position, which is 0 on the first resume because the field starts at 0.
     * Half a second later it shows the controller, if both the controller and the video view still
     * exist.
     */
    public void resumePlayback() {
        try {
            videoView.seekTo(resumePosition);
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (controller != null && videoView != null) {
                            try {
                                controller.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The copy runs off the main thread. The target is the file name under the storage path; a
     * name that resolves outside that directory only dismisses the progress dialog, with no copy
     * and no success message.
     */
    public void saveVideo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File storageDir = new File(FileHelper.getStoragePath(StatusVideoActivity.this), "");
                File target = new File(storageDir, fileName);
                if (!isInsideDir(storageDir, target)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ProgressDialogHelper.dismissProgressSafely(StatusVideoActivity.this);
                        }
                    });
                    return;
                }
                FeatureFlags.copyUriToFile(StatusVideoActivity.this, videoUri, target);
                // Message 1 makes the handler dismiss the dialog, show an ad and toast success on
                // the main thread.
                handler.sendEmptyMessage(1);
            }
        }, "status video pre save").start();
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * separator appended to the directory keeps a sibling such as "/data/appx/f" from matching
     * "/data/app". For example, directory "/data/app" and name "../f" give "/data/f", which does
     * not start with "/data/app/", so the result is false. An IOException also yields false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows a short toast for the given string resource id.
     */
    public void showToast(int id) {
        ToastUtil.showMessage(StatusVideoActivity.this, getString(id), Toast.LENGTH_SHORT);
    }
}
