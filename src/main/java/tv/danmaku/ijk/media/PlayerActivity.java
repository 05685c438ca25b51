/*
 * Full-screen video player screen. It reads a playlist and an item index from the launching
 * intent, builds and prepares a VideoPlayer for that item, and can restore the position from saved
 * state. Lifecycle events, back, key and configuration events are forwarded to the player and to
 * PlayerManager. The ad controller reached through PlayerHolder is told about playback start,
 * suspend, pause and finish, and a native ad loader can pause playback while its ad shows. On
 * finish, the screen posts a closed event and logs the play time in coarse buckets.
 */
package tv.danmaku.ijk.media;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.VideoPlayListBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import app.util.Analytics;
import unnamed.DrawableRes;
import unnamed.EventTracker;
import unnamed.IdRes;
import unnamed.ImageTinter;
import unnamed.LayoutRes;
import unnamed.NativeAdLoader;
import unnamed.PlaybackSession;
import unnamed.PlayerCallback;
import unnamed.PlayerClosedEvent;
import unnamed.PlayerHolder;
import unnamed.PlayerManager;
import unnamed.StringRes;
import unnamed.Toaster;
import unnamed.VideoPlayer;
import unnamed.WindowHelper;

public class PlayerActivity extends AppCompatActivity {

    private VideoPlayer player;

    /**
     * Set at the start of the first initFromIntent call, before any check, so a repeated call is a
     * no-op. Lifecycle callbacks return early while it is still false.
     */
    private boolean initialized = false;
    /**
     * Milliseconds collected by startTimer and stopTimer; reset to 0 in onDestroy.
     */
    private int totalPlayTime = 0;
    /**
     * -1 means the timer is not running. Any other value is the wall-clock start of the current
     * span.
     */
    private long playStartTime = -1;
    /**
     * True between onResume and onPause, so initFromIntent can resume the player when onResume has
     * already run.
     */
    private boolean resumed;
    /**
     * True only while playback is paused because the ad loader reported state 1. This stops state
     * 0 from restarting playback that the ad did not pause.
     */
    private boolean pausedForAd;
    private RelativeLayout nativeAdLayout;
    private LinearLayout adLayout;
    /**
     * Kept from onCreate so that initFromIntent can read the restore keys.
     */
    private  Bundle savedInstanceState;

    /**
     * Only notifies the ad controller that playback has started, and swallows any exception; it
     * does not touch the player.
     */
    private void startPlayback() {
        try {
            if (PlayerHolder.getInstance() != null && PlayerHolder.getInstance().getAdController() != null) {
                PlayerHolder.getInstance().getAdController().onPlaybackStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFromIntent() {
        if (initialized) {
            return;
        }
        initialized = true;

        setKeepScreenOn(true);

        ArrayList<VideoPlayListBean> playList;
        String playListId;
        int currentPlayItem;

        // get video playlist data and current play position
        if (getIntent() != null) {
            // The extras are read under fixed keys, which must match the keys the launching code
            // writes.
            playList = getIntent().getParcelableArrayListExtra("hyfaY85R");
            playListId = getIntent().getStringExtra("nfm4Tugj");
            currentPlayItem = getIntent().getIntExtra("usk31vfX", -1);
        } else {
            playList = null;
            playListId = null;
            currentPlayItem = -1;
        }

        // With a missing or empty playlist the screen finishes at once, and player stays null.
        if (playList == null || playList.isEmpty()) {
            finish();
            Toaster.show(StringRes.small_problem);
            return;
        }

        // An out-of-range index falls back to the first item. For example, -1 or 5 with a
        // three-item list becomes 0.
        if (currentPlayItem < 0 || currentPlayItem >= playList.size()) {
            currentPlayItem = 0;
        }

        VideoPlayListBean curVideo = playList.get(currentPlayItem);
        final String title = curVideo.ؠ;
        int startPos = (int) curVideo.ނ;

        // The session is begun and configured before the player is created with it.
        PlaybackSession session = new PlaybackSession(this);
        session.begin();
        session.configure();

        boolean renderState = false;

        final Bundle savedState = savedInstanceState;
        // Restoring happens only when the saved bundle has the position key. The saved position
        // always replaces the item's own position, but the saved item index is used only if it is
        // in range. renderState then suppresses the resume prompt.
        if (savedState != null && savedState.containsKey("jfkvof1")) {
            renderState = true;
            startPos = savedState.getInt("jfkvof1", startPos);
            int restoredPlayItem = savedState.getInt("jfkonkf2", -1);
            if (restoredPlayItem >= 0 && restoredPlayItem < playList.size()) {
                currentPlayItem = restoredPlayItem;
                curVideo = playList.get(currentPlayItem);
            }
        }

        // A negative start position is clamped to 0 for the player. For example, -500 becomes 0.
        createPlayer(session, curVideo, playList, playListId, currentPlayItem, startPos >= 0 ? startPos : 0);

        // The resume prompt appears only on a fresh start at a positive position. Its action
        // replays the current title from the start.
        if (startPos > 0 && !renderState) {
            Toaster.show(player.getControllerView(), StringRes.resume_auto, getString(StringRes.start_over), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PlayerActivity.this.player != null) {
                        PlayerActivity.this.player.playTitle(title);
                    }
                }
            });
        }

        // Ad state 1 pauses playback and sets pausedForAd. State 0 restores playback mode 0 only
        // if the ad caused the pause. Both are ignored while no player exists.
        if (NativeAdLoader.isEnabled(this)) {
            final NativeAdLoader nativeAdLoader = new NativeAdLoader((ImageView) findViewById(IdRes.xcast_ad), this, new NativeAdLoader.AdStateListener() {
                @Override
                public void onAdStateChanged(int state) {
                    if (initialized && PlayerActivity.this.player != null) {
                        if (state == 0 && pausedForAd) {
                            PlayerActivity.this.player.setPlaybackMode(0);
                            pausedForAd = false;
                        } else if (state == 1) {
                            PlayerActivity.this.player.pauseForAd();
                            pausedForAd = true;
                        }
                    }
                }
            });
            nativeAdLoader.load(true);
        }

        startPlayback();

        // Covers the case where onResume ran before initialization; in that case onResume returned
        // early without resuming.
        if (resumed) {
            resumePlayer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be stored before initFromIntent runs, because it reads this field.
        this.savedInstanceState=savedInstanceState;
        setContentView(LayoutRes.simple_player_view_player);
        nativeAdLayout = (RelativeLayout) findViewById(IdRes.ad_native_layout);
        ImageView adCloseImg = (ImageView) findViewById(IdRes.ad_close);
        adLayout=(LinearLayout)findViewById(IdRes.ad_layout);
        initFromIntent();
        adCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nativeAdLayout != null) {
                    // The close button only hides the ad layout; it does not tell the ad
                    // controller.
                    nativeAdLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void releaseHook() {
    }

    /**
     * Forwards a click to the ad controller and swallows any exception.
     */
    public void onAdClicked() {
        try {
            if (PlayerHolder.getInstance() != null && PlayerHolder.getInstance().getAdController() != null) {
                PlayerHolder.getInstance().getAdController().onAdClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        EventBus.getDefault().post(new PlayerClosedEvent());
        if (PlayerHolder.getInstance() != null && PlayerHolder.getInstance().getAdController() != null) {
            PlayerHolder.getInstance().getAdController().onPlaybackFinish();
        }
        if(player != null) {
            long playtime = player.playTime;
            String total;
            if(playtime < 60 * 1000) {
                total = "0s - 60s";
            } else if(playtime < 5 * 60 * 1000) {
                total = "1min to 5min";
            } else if(playtime < 10 * 60 * 1000) {
                total = "5min to 10min";
            } else if(playtime < 30 * 60 * 1000) {
                total = "10min to 30min";
            } else if(playtime < 60 * 60 * 1000) {
                total = "30min to 60min";
            } else {
                total = "more than 60min";
            }
            EventTracker.trackEvent(this, "play times", total, "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the initialization check, so initFromIntent can still resume the player
        // later.
        resumed = true;
        if (!initialized) {
            return;
        }
        resumePlayer();
    }

    private void resumePlayer() {
        // The ad controller is told playback is suspended before the player is bound and resumed.
        // With no player, the screen finishes instead.
        suspendAd();

        WindowHelper.setStatusBarColor(this, Integer.MIN_VALUE);
        WindowHelper.setNavigationBarColor(this, Integer.MIN_VALUE);
        if (player != null) {
            PlayerManager.of(player).bind(this);
            player.resume();
        } else {
            finish();
        }
    }

    private void suspendAd() {
        try {
            if (PlayerHolder.getInstance() != null && PlayerHolder.getInstance().getAdController() != null) {
                PlayerHolder.getInstance().getAdController().onPlaybackSuspend();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pausePlayer() {
        try {
            if (PlayerHolder.getInstance() != null && PlayerHolder.getInstance().getAdController() != null) {
                PlayerHolder.getInstance().getAdController().onPlaybackPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before the initialization check, mirroring onResume.
        resumed = false;

        if (!initialized) {
            return;
        }

        pausePlayer();

        // When the activity is finishing, any orientation this activity requested is released.
        if (isFinishing()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // Order: detach from the manager, pause through it, pause the player, then stop the play
        // timer.
        PlayerManager.detach(this, player);
        PlayerManager.pause(player);

        if (player != null) {
            player.pause();
        }
        stopTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (!initialized) {
            return;
        }

        // Play-time totals do not survive destruction.
        totalPlayTime = 0;
        releaseHook();

        if (player != null) {
            player.release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (player != null) {
            player.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the first chance to consume back; the screen finishes only if it does
        // not.
        if (player != null && player.handleBackPressed()) {
            return;
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (player != null && player.onKeyDown(keyCode, event)) {
            // player has consumed the event
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (player != null) {
            // initFromIntent restores state only when this bundle holds the position key it reads.
            player.onSaveInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs a page view on every start, including a return from the background.
        Analytics.trackPageView("PlayPage");
    }

    /**
     * Hides the local ad layout and also tells the ad controller; exceptions are swallowed.
     */
    public void hideNativeAd() {
        try {
            if (nativeAdLayout != null) {
                nativeAdLayout.setVisibility(View.GONE);
            }
            if (PlayerHolder.getInstance() != null && PlayerHolder.getInstance().getAdController() != null) {
                PlayerHolder.getInstance().getAdController().hideAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ad layout becomes visible only when the controller approves adLayout. This method never
     * hides it.
     */
    public void showNativeAd() {
        try {
            if (nativeAdLayout != null && PlayerHolder.getInstance() != null && PlayerHolder.getInstance().getAdController() != null) {
                if (adLayout != null && PlayerHolder.getInstance().getAdController().canShow(adLayout)) {
                    nativeAdLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calling it again while the timer is running keeps the original start time.
     */
    public void startTimer() {
        if (playStartTime == -1) {
            playStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Adds the elapsed span and marks the timer stopped. For example, a start at 10000 and a stop
     * at 25000 adds 15000 ms.
     */
    public void stopTimer() {
        if (playStartTime != -1) {
            totalPlayTime += System.currentTimeMillis() - playStartTime;
            playStartTime = -1;
        }
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        // Window flags are left alone once the activity is finishing.
        if (!isFinishing()) {
            Window window = getWindow();
            if (window != null) {
                if (keepScreenOn) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        }
    }

    /**
     * The player is fully configured before prepare is called. Auto-play is off, and the display
     * mode comes from preferences with a default of 0.
     */
    private void createPlayer(PlaybackSession session, VideoPlayListBean curVideo,
                              ArrayList<VideoPlayListBean> playList, String playListId,
                              int currentPlayItem, int startPos) {
        this.player = new VideoPlayer(this, session);
        this.player.setPath(curVideo.ށ);
        this.player.setAutoPlay(false);
        this.player.setFullscreenEnabled(true);
        this.player.setShowControls(true);
        this.player.setDisplayMode(PreferenceManager.getDefaultSharedPreferences(PlayerHolder.getContext()).getInt("xuWEdsJa", 0));
        this.player.setStartPosition(startPos);
        this.player.setPlaylist(playListId, playList, currentPlayItem);
        this.player.setVideoWidth(curVideo.ރ);
        this.player.setTitle(curVideo.ؠ);
        this.player.prepare();

        // The guide overlay shows until the "videoGuide" preference is true. Showing the controls
        // or touching the overlay removes it and saves the flag, so it appears once.
        if (!PreferenceManager.getDefaultSharedPreferences(PlayerHolder.getContext()).getBoolean("videoGuide", false)) {
            final ViewGroup container = findViewById(IdRes.app_video_box);
            final View guideView = LayoutInflater.from(this).inflate(LayoutRes.guide_layout, container, false);
            ImageTinter.tint((ImageView) guideView.findViewById(IdRes.ic_help_brightness), DrawableRes.ic_help_brightness);
            ImageTinter.tint((ImageView) guideView.findViewById(IdRes.ic_help_progress), DrawableRes.ic_help_progress);
            ImageTinter.tint((ImageView) guideView.findViewById(IdRes.ic_help_sound), DrawableRes.ic_help_sound);
            container.addView(guideView);
            this.player.setPlayerCallback(new PlayerCallback() {
                @Override
                public void onControlsVisibilityChanged(boolean visible) {
                    if (visible && guideView.getVisibility() == View.VISIBLE) {
                        guideView.setVisibility(View.GONE);
                        container.removeView(guideView);
                        PreferenceManager.getDefaultSharedPreferences(PlayerHolder.getContext()).edit().putBoolean("videoGuide", true).apply();
                    }
                }
            });
            guideView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (guideView.getVisibility() == View.VISIBLE) {
                        guideView.setVisibility(View.GONE);
                        container.removeView(guideView);
                        PreferenceManager.getDefaultSharedPreferences(PlayerHolder.getContext()).edit().putBoolean("videoGuide", true).apply();
                    }
                    // Returning false lets the touch pass on to the views below.
                    return false;
                }
            });
        }
    }
}
