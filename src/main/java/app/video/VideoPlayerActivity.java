/*
 * Builds one ExoPlayer in onCreate, prepares a progressive source for the "uri" extra and starts
 * it, and a Player listener drives the rest. On READY the listener starts a once-a-second handler
 * tick that updates the time labels and the 0 to 100 seek bar. On ENDED it stops the tick and
 * shows a play button that rebuilds and re-prepares the source. The listener also sizes the
 * surface to the video's aspect ratio. Save copies the video on a worker thread and reports back
 * through the same handler, which onDestroy nulls after releasing the player so that late results
 * are dropped.
 */
package app.video;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.util.Locale;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;

import app.util.Analytics;
import app.util.FeatureFlags;
import app.util.FileHelper;
import app.util.ProgressDialogHelper;
import app.util.ToastUtil;

import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.datasource.DefaultDataSource;

import com.bumptech.glide.Glide;
import app.download2.StoragePermissions;

import res.SaverViewIds;
import res.Layouts;
import res.PlayerViewIds;

/**
 * Plays the "uri" extra through ExoPlayer onto a SurfaceView. It has its own seek bar, time
 * labels, and save and share.
 */
public class VideoPlayerActivity extends BaseVideoActivity implements View.OnClickListener {

    private SurfaceView surfaceView;
    private ExoPlayer player;

    private PlayerListener playerListener;
    /**
     * Set only when onPause stops a player that was actually playing, so onResume restarts only in
     * that case and then clears the flag.
     */
    private boolean pausedWhilePlaying;
    private View saveButton;
    private String fileName;
    private Uri videoUri;
    /**
     * Runs from 0 to 100 as a percentage of the duration, not in milliseconds.
     */
    private android.widget.SeekBar seekBar;
    private android.widget.TextView currentTimeView;
    private android.widget.TextView durationView;
    private View playButton;
    /**
     * True from the READY state until the ENDED state; user drags on the seek bar seek only while
     * it is true.
     */
    private boolean playing;
    /**
     * What code of the self-repeating progress tick, kept distinct from 1, the save-complete code,
     * so both can share one handler; as a constant it can serve as a switch case label.
     */
    private final int progressMessage = 5;

    /** 毫秒转为 分:秒 */
    private String formatTime(long time) {
        // Drops the milliseconds and anything above 59 minutes: 3,725,000 ms is 3725 s, giving
        // second 5 and minute 62 % 60 = 2, so the result is "02:05".
        int totalSeconds = (int) (time / 1000);
        int second = totalSeconds % 60;
        int minute = (totalSeconds / 60) % 60;
        return String.format(Locale.ENGLISH, "%02d:%02d", minute, second);
    }

    /**
     * Save waits for StoragePermissions to report the permission granted; share hands the uri over
     * with the video/mp4 type.
     */
    @Override
    public void onClick(View v) {
        // save
        if (v.getId() == SaverViewIds.save) {
            StoragePermissions.checkAndRequestPermission(this, new StoragePermissions.PermissionCallback() {
                @Override
                public void onGranted() {
                    saveVideo();
                }
            });
        }
        // share
        else if (v.getId() == SaverViewIds.share) {
            FeatureFlags.shareToPackage(VideoPlayerActivity.this, "video/mp4", videoUri);
        }
        // start play
        else if (v.getId() == SaverViewIds.play) {
            // Replays after the end by building a fresh progressive source for the same uri,
            // re-attaching the surface and preparing again. Play-when-ready is still true from
            // onCreate, so playback starts once the player is READY, and that restarts the
            // progress tick.
            DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this);
            ProgressiveMediaSource.Factory uri = new ProgressiveMediaSource.Factory(dataSourceFactory);
            MediaItem mediaItem = MediaItem.fromUri(videoUri);
            ProgressiveMediaSource mediaSource = uri.createMediaSource(mediaItem);
            player.setMediaSource(mediaSource);
            player.setVideoSurfaceView(surfaceView);
            player.prepare();
            playButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityVideoPlayer);

        // Without a "uri" extra the screen finishes before the player exists, and nothing below
        // runs.
        videoUri = (Uri) getIntent().getParcelableExtra("uri");
        if (videoUri == null) {
            finish();
            return;
        }

        playButton = findViewById(SaverViewIds.play);
        playButton.setOnClickListener(this);
        currentTimeView = (android.widget.TextView) findViewById(SaverViewIds.currentTime);
        durationView = (android.widget.TextView) findViewById(SaverViewIds.duration);
        seekBar = (android.widget.SeekBar) findViewById(SaverViewIds.seekBar);

        setSupportActionBar((Toolbar) findViewById(SaverViewIds.toolbar));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        surfaceView = (SurfaceView) findViewById(SaverViewIds.surfaceView);
        // A single player is built here and kept until onDestroy releases it; setting
        // play-when-ready to true makes it start as soon as it is prepared.
        ExoPlayer.Builder builder = new ExoPlayer.Builder(this);
        player = builder.build();
        playerListener = new PlayerListener();
        player.addListener(playerListener);
        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this);
        ProgressiveMediaSource.Factory uri = new ProgressiveMediaSource.Factory(dataSourceFactory);
        MediaItem mediaItem = MediaItem.fromUri(videoUri);
        ProgressiveMediaSource mediaSource = uri.createMediaSource(mediaItem);
        player.setMediaSource(mediaSource);
        player.setVideoSurfaceView(surfaceView);
        player.prepare();
        player.setPlayWhenReady(true);

        // Reads the "fileName" extra and wires the save and share views.
        setupPlayer();

        // 监听播放进度, 调整进度
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // Maps the percentage to milliseconds: for a 90,000 ms video, progress 40 seeks to
                // 40 * 90,000 / 100 = 36,000 ms. Changes made by setProgress in the tick arrive
                // with fromUser false and never seek, and drags before READY or after the end are
                // ignored.
                if (fromUser && playing) {
                    player.seekTo(progress * player.getDuration() / 100);
                }
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {

            }
        });
    }

    /**
     * Created on the main thread, so both the save result and the tick run there; onDestroy sets
     * this field to null, and the worker thread and the listener check for that before use.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 保存完成
            case 1:
                ProgressDialogHelper.dismissProgressSafely(VideoPlayerActivity.this);
                loadAd();
                showToast(PlayerViewIds.saveSuccess);
                break;
            // 每秒刷新时间和进度
            case progressMessage:
                // The tick reschedules itself on every run: at 45,000 ms of a 90,000 ms video the
                // bar shows 45,000 * 100 / 90,000 = 50. It stops only when the ENDED state or
                // onDestroy removes the pending message.
                currentTimeView.setText(formatTime(player.getCurrentPosition()));
                durationView.setText(formatTime(player.getDuration()));
                handler.sendEmptyMessageDelayed(progressMessage, 1000);
                seekBar.setProgress((int) (player.getCurrentPosition() * 100 / player.getDuration()));
                break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Clears Glide's memory cache.
        Glide.get(VideoPlayerActivity.this).clearMemory();
        super.onDestroy();
        // The pending tick is removed so it cannot call into the released player, and the handler
        // is nulled so that a save finishing later posts nothing.
        if (player != null) {
            player.release();
        }

        if (handler != null) {
            if (handler.hasMessages(progressMessage)) {
                handler.removeMessages(progressMessage);
            }
            handler = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the screen; every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Only a player that is actually playing is paused and flagged, so onResume changes
            // nothing for a video that was not playing.
            if (player != null && player.isPlaying()) {
                player.setPlayWhenReady(false);
                pausedWhilePlaying = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pausedWhilePlaying) {
            try {
                player.setPlayWhenReady(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        pausedWhilePlaying = false;
    }

    /**
     * Must run before any save because it sets fileName. It also wires the save and share views,
     * locks the screen to portrait and reports this class name through Analytics.reportDirect.
     */
    public void setupPlayer() {
        fileName = getIntent().getStringExtra("fileName");
        saveButton = findViewById(SaverViewIds.save);
        saveButton.setOnClickListener(this);
        findViewById(SaverViewIds.share).setOnClickListener(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Analytics.reportDirect(this, this.getClass().getName());
    }

    /** 保存到本地 */
    public void saveVideo() {
        // Copies on a worker thread to the file name under the storage path; a name that resolves
        // outside that directory only dismisses the progress dialog. The handler field is read
        // once into a local and null-checked, because onDestroy may clear it while the copy runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File storageDir = new File(FileHelper.getStoragePath(VideoPlayerActivity.this), "");
                File target = new File(storageDir, fileName);
                if (!isInsideDir(storageDir, target)) {
                    Handler h = handler;
                    if (h != null) {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                ProgressDialogHelper.dismissProgressSafely(VideoPlayerActivity.this);
                            }
                        });
                    }
                    return;
                }
                FeatureFlags.copyUriToFile(VideoPlayerActivity.this, videoUri, target);
                Handler done = handler;
                if (done != null) {
                    done.sendEmptyMessage(1);
                }
            }
        }, "status video pre save").start();
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test, and the trailing
     * separator stops a sibling directory whose name merely starts with the same text from
     * passing; an IOException counts as outside.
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
        ToastUtil.showMessage(VideoPlayerActivity.this, getString(id), Toast.LENGTH_SHORT);
    }

    /**
     * Registered once in onCreate; its callbacks arrive on the thread the player was built on, the
     * main thread here.
     */
    private class PlayerListener implements Player.Listener {

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            if (videoSize.width == 0 || videoSize.height == 0) {
                // 视频宽高有一个为0时, 不处理
                return;
            }
            // Fits the video to the screen by aspect ratio: full width if the scaled height fits,
            // otherwise full height. A 1920×1080 video on a 1080×2000 screen gives a height of
            // 1080 * 1080 / 1920 = 607, so the surface is 1080×607. A 720×1600 video gives 2400,
            // which is too tall, so the width becomes 2000 * 720 / 1600 = 900 and the surface
            // 900×2000.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = width * videoSize.height / videoSize.width;
            if (height < metrics.heightPixels) {
                // 将surfaceview的高度设置为 width * videoSize.height / videoSize.width
                surfaceView.getHolder().setFixedSize(metrics.widthPixels, height);
            } else {
                // 计算新的宽度
                int newWidth = metrics.heightPixels * videoSize.width / videoSize.height;
                surfaceView.getHolder().setFixedSize(newWidth, metrics.heightPixels);
            }
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // 3: 可以播放, 开始刷新进度; 4: 播放结束
            if (playbackState == 3 && handler != null) {
                // These values are Player.STATE_READY and Player.STATE_ENDED; each READY schedules
                // a tick one second later.
                playing = true;
                handler.sendEmptyMessageDelayed(progressMessage, 1000);
            } else if (playbackState == 4) {
                playing = false;
                if (handler != null && handler.hasMessages(progressMessage)) {
                    handler.removeMessages(progressMessage);
                }
                // At the end the labels and the bar are set to the full duration and 100, and the
                // play button reappears for a replay.
                currentTimeView.setText(formatTime(player.getDuration()));
                seekBar.setProgress(100);
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
