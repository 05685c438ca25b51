/*
 * Hosts a full-screen video player for a playlist passed in the launching intent, and relays
 * lifecycle events to the player and to the app's ad helper. onCreate inflates the layout and
 * calls initFromIntent once. That method picks the starting item and position, builds the
 * VideoPlayer through setupPlayer, and may show a resume snackbar and a cast promo. onResume and
 * onPause then attach or detach the player service and resume or pause the player. Back, key,
 * configuration, activity-result and save-state calls go to the player first. finish posts a
 * PlayerFinishEvent and logs how long the player played, grouped into time ranges.
 */
package com.torsavia.xplayer.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.inplayer.widget.VideoPlayer;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import unnamed.App;
import unnamed.CastPromoHelper;
import unnamed.Drawables;
import unnamed.EventTracker;
import unnamed.Ids;
import unnamed.ImageUtils;
import unnamed.Layouts;
import unnamed.PageTracker;
import unnamed.PlayerFinishEvent;
import unnamed.PlayerOptions;
import unnamed.PlayerServiceHelper;
import unnamed.Strings;
import unnamed.SystemBarUtils;
import unnamed.ToastUtils;

public class PlayerActivity extends AppCompatActivity {
    VideoPlayer player;
    boolean active;
    /**
     * Set in onResume and cleared in onPause, so initFromIntent can tell whether the activity is
     * already resumed.
     */
    private boolean resumed;
    RelativeLayout adNativeLayout;
    private LinearLayout adLayout;
    /**
     * Bundle given to onCreate. It is null on a fresh launch, and initFromIntent reads the
     * restored position and item index from it after recreation.
     */
    private Bundle savedState;
    /**
     * Makes initFromIntent run only once. onPause and onDestroy skip their work while it is false.
     */
    boolean initialized = false;
    private int playTime = 0;
    /**
     * Wall-clock millis when the play timer started, or -1 while the timer is stopped.
     */
    private long resumeTime = -1;

    /**
     * Each ad-helper hook like this one first checks that the app and its ad helper exist, and
     * prints any exception instead of passing it to the lifecycle caller.
     */
    private void startPlayback() {
        try {
            if (App.getInstance() != null && App.getInstance().getAdHelper() != null)
                App.getInstance().getAdHelper().onPlayerStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFromIntent() {
        // The flag is set before the intent is checked. After an early finish below, the lifecycle
        // methods still run and depend on their own null checks of player.
        if (initialized) return;
        initialized = true;
        setKeepScreenOn(true);
        ArrayList<VideoPlayListBean> list = null;
        String playFrom = null;
        int index = -1;
        if (getIntent() != null) {
            list = getIntent().getParcelableArrayListExtra("hyfaY85R");
            playFrom = getIntent().getStringExtra("nfm4Tugj");
            index = getIntent().getIntExtra("usk31vfX", -1);
        }
        // Without a playlist there is nothing to play, so the activity finishes and shows an error
        // toast.
        if (list == null || list.isEmpty()) {
            finish();
            ToastUtils.showToast(Strings.small_problem);
            return;
        }
        // A missing index (default -1) or one out of range falls back to the first item. For
        // example, index 5 with a 3-item list plays item 0.
        if (index < 0 || index >= list.size()) {
            index = 0;
        }
        VideoPlayListBean videoPlayListBean = list.get(index);
        // The options are filled with defaults and prepared before the player is built from them.
        PlayerOptions bean = new PlayerOptions(this);
        bean.initDefaults();
        bean.prepare();
        String video_path = videoPlayListBean.name;
        boolean resumeAuto = false;
        // The start position defaults to the selected item's duration field, cast to int.
        int playTime = (int) videoPlayListBean.duration;
        int playIndex = index;
        // After recreation, the saved position and item index replace the intent values, and
        // resumeAuto suppresses the resume prompt. A saved index outside the list keeps the
        // intent's index.
        if (savedState != null && savedState.containsKey("jfkvof1")) {
            resumeAuto = true;
            playTime = savedState.getInt("jfkvof1", playTime);
            playIndex = savedState.getInt("jfkonkf2", -1);
            if (playIndex < 0 || playIndex >= list.size()) {
                playIndex = index;
            }
            videoPlayListBean = list.get(playIndex);
        }
        final String video_name = video_path;
        // A negative start position is clamped to 0.
        setupPlayer(bean, videoPlayListBean, list, playFrom, playIndex, playTime < 0 ? 0 : playTime);
        // The start-over snackbar appears only on a fresh launch with a positive position. Its
        // listener gets the chosen item's name.
        if (playTime > 0 && !resumeAuto) {
            ToastUtils.showSnackbar(player.getAnchorView(), Strings.resume_auto, getString(Strings.start_over),
                    new StartOverClickListener(this, video_name));
        }
        // The cast promo image is wired up only when CastPromoHelper reports it enabled for this
        // activity.
        if (CastPromoHelper.isEnabled(this)) {
            ImageView xcastAd = findViewById(Ids.xcast_ad);
            CastPromoHelper xcastManager = new CastPromoHelper(xcastAd, this, new CastPromoListener(this));
            xcastManager.start(true);
        }
        startPlayback();
        // initFromIntent runs from onCreate, before onResume sets resumed, so resumed is normally
        // false here and onResume does the first resume.
        if (resumed) {
            resumePlayback();
        }
    }

    /**
     * Notifies the ad helper and sets both system bar colors with Integer.MIN_VALUE. It then
     * attaches the player service and resumes the player. With no player there is nothing to show,
     * so the activity finishes.
     */
    private void resumePlayback() {
        prepareResume();
        SystemBarUtils.setNavigationBarColor(this, Integer.MIN_VALUE);
        SystemBarUtils.setStatusBarColor(this, Integer.MIN_VALUE);
        if (null != player) {
            PlayerServiceHelper.from(player).attach(this);
            player.resume();
        } else {
            finish();
        }
    }

    private void pausePlayback() {
        try {
            if (App.getInstance() != null && App.getInstance().getAdHelper() != null)
                App.getInstance().getAdHelper().onPlayerPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void prepareResume() {
        try {
            if (App.getInstance() != null && App.getInstance().getAdHelper() != null)
                App.getInstance().getAdHelper().onPlayerResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the platform finish first, then posts PlayerFinishEvent on the default EventBus and
     * tells the ad helper. playedTime, in milliseconds, is logged as one of six ranges, each with
     * an exclusive upper bound. For example, 150000 ms is at least 60000 and below 300000, so it
     * logs "1min to 5min"; exactly 60000 also lands in that range.
     */
    @Override
    public void finish() {
        super.finish();
        EventBus.getDefault().post(new PlayerFinishEvent());
        if (App.getInstance() != null && App.getInstance().getAdHelper() != null)
            App.getInstance().getAdHelper().onPlayerFinish();
        if (player != null) {
            String playTime;
            if (player.playedTime < 60 * 1000) {
                playTime = "0s - 60s";
            } else if (player.playedTime < 5 * 60 * 1000) {
                playTime = "1min to 5min";
            } else if (player.playedTime < 10 * 60 * 1000) {
                playTime = "5min to 10min";
            } else if (player.playedTime < 30 * 60 * 1000) {
                playTime = "10min to 30min";
            } else if (player.playedTime < 60 * 60 * 1000) {
                playTime = "30min to 60min";
            } else {
                playTime = "more than 60min";
            }
            EventTracker.logEvent(this, "play times", playTime, "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The field is copied to a local so the null check and the call use the same reference.
        // The other handlers do the same.
        final VideoPlayer player = this.player;
        if (player != null) {
            player.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        final VideoPlayer player = this.player;
        // The player gets the back press first. The activity finishes only when there is no player
        // or handleBackPressed returns false.
        if (player == null || !player.handleBackPressed()) {
            this.finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final VideoPlayer player = this.player;
        if (player != null) {
            player.handleConfigurationChanged(newConfig);
        }
    }

    /**
     * setContentView must come before initFromIntent, because setupPlayer looks up app_video_box
     * in this layout. The close listener is attached even if initFromIntent already finished the
     * activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedState = savedInstanceState;
        this.setContentView(Layouts.simple_player_view_player);
        adNativeLayout = findViewById(Ids.ad_native_layout);
        ImageView adClose = findViewById(Ids.ad_close);
        adLayout = findViewById(Ids.ad_layout);
        initFromIntent();
        adClose.setOnClickListener(new AdCloseClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If initialization never ran there is no player to destroy.
        if (!initialized) return;
        playTime = 0;
        this.clearState();
        final VideoPlayer player = this.player;
        if (player != null) {
            player.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final VideoPlayer player = this.player;
        if (player != null && player.handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
        // resumed is cleared before the initialization check, so it stays accurate even when
        // nothing else runs.
        if (!initialized) return;
        pausePlayback();
        // When the activity is leaving for good, the requested orientation is reset to
        // unspecified.
        if (isFinishing()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // The player service is detached and released before the player pauses, the reverse of
        // resumePlayback's attach-then-resume order. The play timer is then stopped so the elapsed
        // time is added.
        PlayerServiceHelper.detach(this, this.player);
        PlayerServiceHelper.release(this.player);
        final VideoPlayer player = this.player;
        if (player != null) {
            player.pause();
        }
        stopPlayTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
        if (!initialized) return;
        resumePlayback();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        final VideoPlayer player = this.player;
        if (player != null) {
            // On recreation, initFromIntent reads its position and index keys back from this
            // bundle.
            player.saveState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The page is tracked on every start, including a return from the background.
        PageTracker.track("PlayPage");
    }

    public void stopPlayback() {
        try {
            if (App.getInstance() != null && App.getInstance().getAdHelper() != null)
                App.getInstance().getAdHelper().onPlayerStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the ad container and tells the helper to hide its ad. A missing container or helper is
     * skipped.
     */
    public void hideAd() {
        try {
            if (adNativeLayout != null) {
                adNativeLayout.setVisibility(View.GONE);
            }
            if (App.getInstance() != null && App.getInstance().getAdHelper() != null)
                App.getInstance().getAdHelper().hideAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The container becomes visible only if the helper reports that it placed an ad in adLayout.
     * If either layout or the helper is missing, nothing changes.
     */
    public void showAd() {
        try {
            if (adNativeLayout != null) {
                if (App.getInstance() != null && App.getInstance().getAdHelper() != null && adLayout != null) {
                    if (App.getInstance().getAdHelper().showAd(adLayout)) {
                        adNativeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While the timer runs, further starts keep the earlier timestamp. stopPlayTimer adds the
     * elapsed millis to playTime and resets to -1. For example, a start at 10000 and a stop at
     * 13500 add 3500, and a second stop adds nothing.
     */
    public void startPlayTimer() {
        if (resumeTime == -1) {
            resumeTime = System.currentTimeMillis();
        }
    }

    public void stopPlayTimer() {
        if (resumeTime != -1) {
            playTime += System.currentTimeMillis() - resumeTime;
            resumeTime = -1;
        }
    }

    /**
     * Does nothing once the activity is finishing. Otherwise it adds or clears FLAG_KEEP_SCREEN_ON
     * on the window.
     */
    public void setKeepScreenOn(boolean on) {
        if (isFinishing()) {
            return;
        }
        Window window = getWindow();
        if (window != null) {
            if (on) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    // Nothing to clear at the moment.
    private void clearState() {
    }

    /**
     * Builds the player with gestures on and full screen set, but not full-screen-only. It
     * restores the repeat mode from default preferences (0 when unset), sets the start position
     * and playlist, and starts playback before the optional guide is added.
     */
    private void setupPlayer(PlayerOptions configBean, VideoPlayListBean playListBean,
                             ArrayList<VideoPlayListBean> list, String playFrom, int index, int playTime) {

        VideoPlayer player = new VideoPlayer(this, configBean);
        player.setVideoPath(playListBean.path);
        player.setOnlyFullScreen(false);
        player.setGestureEnabled(true);
        player.setFullScreen(true);
        int repeatMode = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getInt("xuWEdsJa", 0);
        player.setRepeatMode(repeatMode);
        player.setStartPosition(playTime);
        player.setPlayList(playFrom, list, index);
        player.setPlayIndex(playListBean.playIndex);
        player.setVideoName(playListBean.name);
        this.player = player;
        this.player.start();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        boolean showGuide = sharedPreferences.getBoolean("videoGuide", false);

        // When the videoGuide preference is false or absent, a help overlay with brightness,
        // progress and sound images is inflated into app_video_box. The player's guide callback
        // and the overlay's touch listener both receive the overlay and its parent.
        if (!showGuide) {
            final ViewGroup parent = findViewById(Ids.app_video_box);
            final View view = LayoutInflater.from(PlayerActivity.this).inflate(Layouts.guide_layout, parent, false);
            ImageView brightness = view.findViewById(Ids.ic_help_brightness);
            ImageUtils.setImage(brightness, Drawables.ic_help_brightness);
            ImageView progress = view.findViewById(Ids.ic_help_progress);
            ImageUtils.setImage(progress, Drawables.ic_help_progress);
            ImageView sound = view.findViewById(Ids.ic_help_sound);
            ImageUtils.setImage(sound, Drawables.ic_help_sound);
            parent.addView(view);
            this.player.setGuideCallback(new GuideDismissCallback(this, view, parent));
            view.setOnTouchListener(new GuideTouchListener(this, view, parent));
        }
    }
}
