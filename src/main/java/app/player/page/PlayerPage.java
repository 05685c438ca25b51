package app.player.page;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.view.menu.PlayItem;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.XVideoView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import analytics.Analytics;
import analytics.PromoAnalytics;
import app.AppContextHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import control.ControllerListener;
import media.IMediaPlayer;
import popup.ActionMenu;
import ui.PlayerActivity;

import res.Anims;
import res.PlayerStrings;
import res.Colors;
import res.Dimens;
import res.Drawables;
import res.Layouts;
import res.PlayerViewIds;

import util.AdType;
import util.OrientationUtils;
import util.PackageUtils;
import util.PermissionUtils;
import util.PlaylistUtils;
import util.ScreenUtils;
import util.ThumbnailKey;
import util.WebsiteCache;

/**
 * 具体播放器页面
 * */
public class PlayerPage implements PermissionUtils.ControlCallback {

    /**
     * Handler message codes.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;
    /**
     * What codes for the handler: 1 is the progress tick, 3 commits pendingSeekTo, 4 clears the
     * gesture panels, 5 starts playback, 9 loads a seek thumbnail and 11 repeats one fast-seek
     * step.
     */
    private static final int MSG_SEEK_PERFORM = 3;
    private static final int MSG_SEEK_COMPLETE = 4;
    private static final int MSG_START_PLAYBACK = 5;
    private static final int MSG_LOAD_THUMB = 9;
    private static final int MSG_SEEK_BY = 11;

    private final PlayerActivity activity;
    private final Context context;
    private final AudioManager audioManager;
    /**
     * Read once at construction. Gestures and volume keys compute levels up to twice this value,
     * but setVolume clamps what it sends to the AudioManager back down to it.
     */
    private final int maxVolume;

    private final ViewGroup rootLayout;
    private final View touchArea;
    private final XVideoView videoView;
    private final TextView titleView;

    // control bar
    private final View topBar;
    private final View controlsPanel;
    private final View loadingView;
    private final ImageView moreButton;
    private final ImageView playlistButton;
    private final AppCompatImageView playPauseButton;
    private final View nextButton;
    private final View prevButton;
    private final View fastForwardButton;
    private final View fastBackwardButton;
    private final ImageView centerPlayButton;
    private final ImageView orientationButton;
    private final TextView orientationLabel;
    private final ImageView muteButton;
    private final View speedPanel;
    private final TextView speedButton;
    private final AppCompatImageView lockButton;
    private final AppCompatImageView unlockButton;
    private final TextView centerText;
    private final View overlayHint;
    private final SeekBar seekBar;
    // playlist
    private final View playlistPanel;
    private final RecyclerView playlistView;
    private final TextView currentTitleView;
    private TextView toastView;
    private final TextView currentTimeView;
    private final TextView durationView;
    // seek preview
    private final View seekPreviewPanel;
    private final View seekPreviewPointer;
    private final TextView seekPreviewText;
    private final ImageView thumbnailView;
    // error
    private final View errorPanel;
    // brightness and volume
    private final View brightnessPanel;
    private final View brightnessOverlay;
    private final View controlsBackdrop;
    private final View seekHintPanel;
    private final View volumePanel;
    private final View volumeContainer; // volume box
    private final TextView brightnessText;
    private final TextView seekHintDelta;
    private final TextView seekHintTime;
    private final TextView errorText;
    private final TextView volumeValueText;
    private final TextView volumeHintText;
    private final TextView volumeTitleText;
    private final ProgressBar volumeProgress;
    private final ProgressBar brightnessProgress;
    private final ImageView volumeIcon;   // volume pic
    private final ImageView repeatButton;
    private final TextView repeatLabel;

    private AdType adType;
    private ActionMenu moreMenu;
    private View errorView;
    /**
     * TouchListener owns the gestureActive and ignoreTouch flags, which updateSeek,
     * adjustBrightness, adjustVolumeGesture and prepareNewSource write from outside the class.
     */
    private TouchListener touchListener;
    private ScaleListener scaleListener;

    // state
    private int playState = 300;
    private final boolean flagOne = false;
    private final boolean flagTwo = false;
    /**
     * Written only by setControlsVisible. The progress tick keeps rescheduling itself while this
     * or bufferingShown is true.
     */
    private boolean controlsVisible;
    private boolean menuOpen;
    /**
     * Set by prepareNewSource and by onResume. It makes startPlayback recreate the render view and
     * reload videoPath before starting, and startPlayback clears it afterwards.
     */
    private boolean needsReload;
    private boolean muted;
    private boolean locked;
    /**
     * True while the seek bar is dragged or a thumbnail-mode gesture seek is running.
     * updateProgress then leaves the bar alone, and hideControlsTask keeps the controls up.
     */
    private boolean seeking;
    /**
     * Set through setShowNext. When true, every visibility path keeps the centre play button
     * hidden.
     */
    private boolean overlayHidden;
    /**
     * When true, hideLoading shows the overlay hint again and showSeekHint hides it.
     * hideOverlayHint clears it.
     */
    private boolean hintShown;
    /**
     * True while a fast-forward or fast-backward button is held. updateSeek then measures from
     * fastSeekStartPos instead of the live position and shows the text hint rather than the
     * thumbnail overlay.
     */
    private boolean fastSeeking;
    private boolean seekHintActive = false;
    /**
     * Chosen per source by prepareNewSource, and turned off in onPrepared for very short or
     * already advanced sources. When true, seeks show a frame preview above the seek bar, and the
     * progress tick keeps running during a drag.
     */
    private boolean thumbnailMode;
    /**
     * Set by showSeekControls when the control panel is shown only for a gesture seek. It keeps
     * the progress tick alive even though controlsVisible is false. showLoading resets it.
     */
    private boolean bufferingShown;
    private boolean repeatHintPending = false;
    /**
     * Set by onResume when the view has no surface. The first rendered frame then pauses playback
     * again, so a video that was paused stays paused after producing that frame.
     */
    private boolean awaitingFirstFrame;
    /**
     * Set when the last item completes with nothing to advance to. onPause then skips saving the
     * position.
     */
    private boolean playbackEnded;
    private boolean destroyed;
    /**
     * Set once showFallback displays the error view. Completion then does not finish the activity,
     * and later showFallback calls return at once.
     */
    private boolean fallbackShown;
    private boolean skipPlaybackOnResume = true;
    private boolean ignoreNextPause = false;
    /**
     * True while a Glide frame request is in flight. Meanwhile loadThumbnail queues one further
     * request in pendingThumbPath and pendingThumbTime, and a newer request overwrites the queued
     * one.
     */
    private boolean thumbLoading;
    /**
     * Set just before finishing when the more menu hands the current path to the other player
     * package.
     */
    public  boolean openedExternally;

    // int
    private int orientationIndex = 0;
    /**
     * The furthest playback position in milliseconds that updateProgress has seen.
     */
    public long maxPosition = 0;
    /**
     * Position in milliseconds used when the source is reopened and saved on pause. It is
     * refreshed by currentPositionMs and by committed seeks.
     */
    private int seekPosition;
    /**
     * The last music-stream level known here, taken from cacheVolume or from a successful
     * setVolume. setVolume returns early when asked for this same level.
     */
    private int lastVolume;
    private int controlMarginPx;
    /**
     * Size of the playlist panel when docked at the right in landscape. panelHeightPortrait is its
     * height when docked at the bottom in portrait.
     */
    private final int panelWidthLandscape;
    private final int panelHeightPortrait;
    /**
     * Base position captured at the first step of a fast seek. Zero means it has not been captured
     * yet, and updateSeek reads the playhead to fill it.
     */
    private int fastSeekStartPos;
    /**
     * Number of consecutive fast-seek taps. seekBy uses it to keep growing the multiplier across
     * quick repeated taps.
     */
    private int fastSeekSteps;
    /**
     * Time of the last requested thumbnail, in milliseconds rounded down to 500.
     */
    private int thumbTime;

    // others
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // This guard makes delayed messages posted before teardown, or while the activity is
            // finishing, do nothing.
            if ((!PlayerPage.this.destroyed) && (PlayerPage.this.activity != null) &&
                    (!PlayerPage.this.activity.isFinishing())) {
                switch (msg.what) {
                    case MSG_UPDATE_PROGRESS:
                        // updateProgress returns the position in milliseconds. The next tick is
                        // aligned to the next whole second: at 12,340 ms the delay is 1000 − 340 =
                        // 660 ms.
                        long timeCost = PlayerPage.this.updateProgress();
                        // The tick stops rescheduling once neither the bars nor the seek-only
                        // panel are showing. setControlsVisible or showSeekControls restart it.
                        if ((!PlayerPage.this.controlsVisible) && (!PlayerPage.this.bufferingShown)) {
                            break;
                        }
                        // During a plain seek-bar drag, a tick would overwrite the time the user
                        // is dragging to. Thumbnail mode keeps ticking because its preview shows
                        // the target separately.
                        if ((!PlayerPage.this.thumbnailMode) && (PlayerPage.this.seeking)) {
                            break;
                        }
                        sendMessageDelayed(obtainMessage(MSG_UPDATE_PROGRESS),
                                1000L - timeCost % 1000L);
                        updatePlayPauseIcon();
                        break;
                    case MSG_START_PLAYBACK:
                        // State 299 makes startPlayback take its reload branch, so the source is
                        // reopened at seekPosition before it starts.
                        playState = 299;
                        startPlayback();
                        updatePlayPauseIcon();
                        break;
                    case MSG_SEEK_BY: // fast seek
                        // arg1 is the step in milliseconds and arg2 the step count. seekBy posts
                        // this message again until the button is released.
                        seekBy(msg.arg1, msg.arg2);
                        break;
                    case MSG_SEEK_PERFORM: // seek after touch
                        // pendingSeekTo is -1 when there is nothing to commit, for example when
                        // updateSeek found the move shorter than 500 ms.
                        if (pendingSeekTo >= 0) {
                            seekPosition = (int) pendingSeekTo;
                            videoView.seekTo((int) pendingSeekTo);
                            pendingSeekTo = -1L;
                        }
                        break;
                    case MSG_SEEK_COMPLETE:
                        // Posted 500 ms after a gesture ends, or 1000 ms after a volume key. It
                        // resets the fast-seek base and hides the volume, brightness and seek-hint
                        // panels.
                        fastSeekStartPos = 0;
                        fastSeekSteps = 0;
                        volumePanel.setVisibility(View.GONE);
                        volumeContainer.setVisibility(View.GONE);
                        brightnessPanel.setVisibility(View.GONE);
                        brightnessOverlay.setVisibility(View.GONE);
                        seekHintPanel.setVisibility(View.GONE);
                        hideLoading();
                        break;
                    case MSG_LOAD_THUMB:
                        // obj carries the path the request was made for, so loadThumbnail can drop
                        // requests that outlived a source change.
                        loadThumbnail((String) msg.obj, msg.arg1);
                        break;
                }
            }
        }
    };

    /**
     * Posted by scheduleHide 3 s ahead. It gives up while seeking, while paused or while the
     * playlist is open. Otherwise it hides through adType, whose visibility callback registered in
     * the constructor then hides the bars.
     */
    private Runnable hideControlsTask = new Runnable() { // controls
        @Override public void run() {
            if ((PlayerPage.this.destroyed) || (PlayerPage.this.seeking) ||
                    (!PlayerPage.this.videoView.isPlaying()) ||
                    (PlayerPage.this.playlistPanel.getVisibility() == View.VISIBLE))
                return;
            PlayerPage.this.adType.hide();
        }
    };

    /**
     * A single listener serves the buttons wired in the constructor and in setPlaylist, and
     * dispatches on the view id.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (PlayerPage.this.destroyed) {
                return;
            }
            int id = view.getId();
            if (id == PlayerViewIds.more) {
                PlayerPage.this.showMoreMenu(view);
                // Stops the auto-hide timer so the bars stay up behind the open menu or playlist.
                PlayerPage.this.cancelHide();
            } else if (id == PlayerViewIds.playlist) {
                Analytics.track("PlayPage", "PlayList");
                PlayerPage.this.showPlaylist(true);
                PlayerPage.this.cancelHide();
            } else if (id == PlayerViewIds.orientation) {
                Analytics.track("PlayPage", "Rotate");
                PlayerPage.this.toggleRotation();
            } else if (id == PlayerViewIds.mute) {
                Analytics.track("PlayPage", "Mute");
                PlayerPage.this.toggleMute();
                PlayerPage.this.scheduleHide();
            } else if (id == PlayerViewIds.speed) {
                PlayerPage.this.speedPanel.setVisibility(View.VISIBLE);
                // Opening the speed panel also hides adType when it is showing; closing it through
                // the panel click shows adType again.
                PlayerPage.this.updateSpeedButtons();
            } else if (id == PlayerViewIds.speed_panel) {
                PlayerPage.this.speedPanel.setVisibility(View.GONE);
                if (PlayerPage.this.adType != null) {
                    PlayerPage.this.adType.show();
                }
            } else if (id == PlayerViewIds.play_pause || id == PlayerViewIds.center_play) {
                // The keep-awake flag and the wake lock follow the play state, so the screen may
                // turn off while the video is paused.
                if (PlayerPage.this.videoView.isPlaying()) {
                    PlayerPage.this.activity.setKeepAwake(false);
                    PlayerPage.this.activity.releaseWakeLock();
                    Analytics.trackAction("PlayPage", "Pause");
                    PlayerPage.this.pausePlayback(true);
                } else {
                    PlayerPage.this.activity.setKeepAwake(true);
                    PlayerPage.this.activity.acquireWakeLock();
                    Analytics.trackAction("PlayPage", "Play");
                    PlayerPage.this.startPlayback();
                    // start may not be playing yet when this runs. The state becomes 301 and the
                    // overlay is cleared only when it already is.
                    if (PlayerPage.this.videoView.isPlaying()) {
                        PlayerPage.this.playState = 301;
                        PlayerPage.this.hideBuffering();
                    }
                }
                PlayerPage.this.updatePlayPauseIcon();
                PlayerPage.this.scheduleHide();
            } else if (id == PlayerViewIds.next) {
                Analytics.trackAction("PlayPage", "Next");
                // playNext returns false with no playlist, or past either end in order and shuffle
                // modes, and the user then sees a message.
                if (!PlayerPage.this.playNext(true)) {
                    PlayerPage.this.activity.showMessage(PlayerStrings.no_next);
                }
                PlayerPage.this.scheduleHide();
            } else if (id == PlayerViewIds.previous) {
                Analytics.trackAction("PlayPage", "Previous");
                if (!PlayerPage.this.playPrevious(true)) {
                    PlayerPage.this.activity.showMessage(PlayerStrings.no_previous);
                }
                PlayerPage.this.scheduleHide();
            } else if (id == PlayerViewIds.exit) {
                PlayerPage.this.activity.finish();
            } else if (id == PlayerViewIds.retry) {
                PlayerPage.this.playState = 299;
                PlayerPage.this.hideBuffering();
                PlayerPage.this.startPlayback();
                PlayerPage.this.updatePlayPauseIcon();
            } else if (id == PlayerViewIds.lock) {
                Analytics.trackAction("PlayPage", "Lock");
                if (!PlayerPage.this.locked) {
                    PlayerPage.this.locked = true;
                    // setControlsShown passes visible as false to setControlsVisible, so locking
                    // hides the bars and leaves the unlock button as the only control.
                    PlayerPage.this.setControlsShown(true);
                    PlayerPage.this.unlockButton.setVisibility(View.VISIBLE);
                    // Pins the current orientation while locked.
                    PlayerPage.this.activity.setRequestedOrientation(14);
                    PlayerPage.this.scheduleHide();
                    PlayerPage.this.activity.showMessage(PlayerStrings.screen_locked);
                    PlayerPage.this.adType.setLockMode(true);
                }
            } else if (id == PlayerViewIds.unlock) {
                Analytics.trackAction("PlayPage", "Unlock");
                PlayerPage.this.locked = false;
                PlayerPage.this.unlockButton.setVisibility(View.GONE);
                PlayerPage.this.adType.show();
                // Unlocking restores the orientation chosen through toggleRotation in place of the
                // one pinned while locked.
                PlayerPage.this.activity.setRequestedOrientation(
                        OrientationUtils.ORIENTATION_VALUES[PlayerPage.this.orientationIndex]);
            } else if (id == PlayerViewIds.playlist_close) {
                PlayerPage.this.hidePlaylist(true);
            } else if (id == PlayerViewIds.repeat) {
                PlayerPage.this.cycleRepeatMode();
                // The repeat button's tag can hold a marker view. The first tap hides it and
                // records in preferences that it has been seen.
                if (view.getTag() instanceof View) {
                    ((View) view.getTag()).setVisibility(View.GONE);
                    PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext()).edit()
                            .putInt("repeatNewShow", 1).apply();
                }
            }
        }
    };

    /**
     * The bar runs from 0 to 1000, as set in the constructor. Time is duration × progress / 1000,
     * so progress 250 on a 120,000 ms video is 30,000 ms.
     */
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (PlayerPage.this.destroyed) {
                return;
            }
            // Changes made outside a drag started by onStartTrackingTouch are ignored, including
            // updateProgress's own setProgress calls.
            if (!PlayerPage.this.seeking) {
                return;
            }
            if (fromUser) {
                int position = Math.round(PlayerPage.this.getDuration() * progress / 1000.0F);
                if (!PlayerPage.this.thumbnailMode) {
                    PlayerPage.this.currentTimeView.setText(PlayerPage.this.formatTime(position));
                }
                if (PlayerPage.this.thumbnailMode) {
                    PlayerPage.this.showSeekOverlay(progress, position, true);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            if (PlayerPage.this.destroyed) {
                return;
            }
            PlayerPage.this.seeking = true;
            if (!PlayerPage.this.thumbnailMode) {
                // In thumbnail mode the tick keeps running, because the preview panel shows the
                // drag target separately from the current time.
                PlayerPage.this.handler.removeMessages(MSG_UPDATE_PROGRESS);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (PlayerPage.this.destroyed) {
                return;
            }
            if (!PlayerPage.this.seeking) {
                return;
            }
            long duration = PlayerPage.this.getDuration();
            // Uses the bar's final progress rather than the last onProgressChanged value.
            // seekPosition is updated too, so a later reload opens at the dropped position.
            PlayerPage.this.seekPosition = (int) (duration * bar.getProgress() * 1.0 / 1000.0);
            PlayerPage.this.videoView.seekTo(PlayerPage.this.seekPosition);
            PlayerPage.this.seeking = false;
            if (!PlayerPage.this.thumbnailMode) {
                PlayerPage.this.handler.removeMessages(MSG_UPDATE_PROGRESS);
                // Restarts the one-second tick that onStartTrackingTouch stopped.
                PlayerPage.this.handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000L);
            }
            PlayerPage.this.hideSeekPreview();
        }
    };

    /**
     * Target in milliseconds produced by updateSeek and committed by MSG_SEEK_PERFORM. -1 means
     * nothing is pending.
     */
    private long pendingSeekTo = -1L;
    /**
     * Volume at the start of a vertical drag, and -1 between drags. endSeek resets it, so each
     * drag is relative to where it began. brightnessBase follows the same rule.
     */
    private int volumeDragBase = -1;
    private float brightnessBase = -1.0F;
    /**
     * Null until an onPause that reaches the save path. onResume restores playback only once it is
     * set.
     */
    private Boolean wasPlaying = null;
    /**
     * 0 is order, 1 shuffle, 2 repeat one and 3 loop, matching updateRepeatIcon. cycleRepeatMode
     * persists it, and the constructor reads it back.
     */
    private int repeatMode;
    private String playlistTitle;
    private ArrayList<PlayItem> playlist;
    private int playlistIndex;
    /**
     * playItem stores the current item's id here, and savePosition passes it as the first argument
     * of reportProgress.
     */
    private long savedPosition;
    private String videoPath;
    private String title;
    private ControllerListener controllerListener;
    /**
     * Fades the toast out over 500 ms. showScaleToast reposts it, so the toast stays up for 1 s
     * after the last change.
     */
    private Runnable hideToastTask = new Runnable() {
        public void run() {
            Animation localAnimation = new AlphaAnimation(1.0F, 0.0F);
            localAnimation.setDuration(500L);
            PlayerPage.this.toastView.setAnimation(localAnimation);
            PlayerPage.this.toastView.setVisibility(8);
        }
    };
    private int pendingThumbTime = -1;
    /**
     * Weak reference to the last loaded frame. loadThumbnail copies it as the placeholder for the
     * next request, so the preview keeps showing a frame while loading.
     */
    private WeakReference<Bitmap> thumbRef;
    /**
     * The placeholder copy made from thumbRef. It is detached from the view and recycled before
     * the next copy replaces it.
     */
    private WeakReference<Bitmap> thumbRef2;
    private String pendingThumbPath;
    private PopupWindow repeatHintPopup;
    private long lastBackPressMs;
    private boolean isPortrait = true;
    /**
     * Each speed option carries its Float speed in its tag, set by updateSpeedButtons. The choice
     * is also stored in PlayerActivity.playSpeed, which the constructor reads to label the speed
     * button.
     */
    View.OnClickListener speedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            float speed = ((float) v.getTag()) ;
            videoView.setPlaySpeed(speed);
            speedPanel.setVisibility(View.GONE);
            speedButton.setText(speed+"x");
            speedButton.setBackgroundResource(speed == 1f ? Drawables.bg_speed_normal : Drawables.bg_speed_changed);
            PlayerActivity.playSpeed = speed;
        }
    };

    /***
     * 构造函数
    * */

    public PlayerPage(PlayerActivity activity, AdType adType) {
        this.activity = activity;
        this.context = activity;
        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        this.rootLayout = ((ViewGroup) activity.findViewById(PlayerViewIds.root));
        this.touchArea = this.rootLayout.findViewById(PlayerViewIds.touch_area);
        this.videoView = ((XVideoView) activity.findViewById(PlayerViewIds.video_view));
        this.titleView = ((TextView) activity.findViewById(PlayerViewIds.title));

        // 初始化亮度
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // The window starts at half brightness. adjustBrightness takes the window value as its
        // base at each drag start.
        layoutParams.screenBrightness = 0.5f;
        activity.getWindow().setAttributes(layoutParams);

        // find view
        this.topBar = activity.findViewById(PlayerViewIds.top_bar);
        this.controlsPanel = activity.findViewById(PlayerViewIds.controls_panel);
        this.loadingView = this.controlsPanel.findViewById(PlayerViewIds.loading);
        View btn_exit = activity.findViewById(PlayerViewIds.exit);
        this.moreButton = ((ImageView) activity.findViewById(PlayerViewIds.more));
        this.playlistButton = ((ImageView) activity.findViewById(PlayerViewIds.playlist));
        this.playPauseButton = ((AppCompatImageView) activity.findViewById(PlayerViewIds.play_pause));
        this.nextButton = activity.findViewById(PlayerViewIds.next);
        this.prevButton = activity.findViewById(PlayerViewIds.previous);
        this.fastForwardButton = activity.findViewById(PlayerViewIds.fast_forward);
        this.fastBackwardButton = activity.findViewById(PlayerViewIds.fast_backward);
        this.centerPlayButton = ((ImageView) activity.findViewById(PlayerViewIds.center_play));
        this.orientationButton = ((ImageView) activity.findViewById(PlayerViewIds.orientation));
        this.orientationLabel = ((TextView) activity.findViewById(PlayerViewIds.orientation_label));
        this.muteButton = ((ImageView) activity.findViewById(PlayerViewIds.mute));
        this.speedPanel = activity.findViewById(PlayerViewIds.speed_panel);
        this.speedButton = ((TextView) activity.findViewById(PlayerViewIds.speed));
        this.speedButton.setText(PlayerActivity.playSpeed+"x");
        this.speedButton.setBackgroundResource(PlayerActivity.playSpeed == 1f ? Drawables.bg_speed_normal : Drawables.bg_speed_changed);
        this.lockButton = ((AppCompatImageView) activity.findViewById(PlayerViewIds.lock));
        this.unlockButton = ((AppCompatImageView) activity.findViewById(PlayerViewIds.unlock));
        this.centerText = ((TextView) activity.findViewById(PlayerViewIds.center_text));
        this.overlayHint = activity.findViewById(PlayerViewIds.overlay_hint);
        this.seekBar = ((SeekBar) activity.findViewById(PlayerViewIds.seek_bar));
        this.playlistPanel = activity.findViewById(PlayerViewIds.playlist_panel);
        this.playlistView = ((RecyclerView) activity.findViewById(PlayerViewIds.playlist_list));
        this.currentTitleView = ((TextView) activity.findViewById(PlayerViewIds.current_title));
        this.toastView = ((TextView) activity.findViewById(PlayerViewIds.toast));
        this.currentTimeView = ((TextView) activity.findViewById(PlayerViewIds.current_time));
        this.durationView = ((TextView) activity.findViewById(PlayerViewIds.duration));
        this.seekPreviewPanel = activity.findViewById(PlayerViewIds.seek_preview);
        this.seekPreviewPointer = this.seekPreviewPanel.findViewById(PlayerViewIds.arrow);
        this.seekPreviewText = ((TextView) activity.findViewById(PlayerViewIds.seek_preview_text));
        this.thumbnailView = ((ImageView) activity.findViewById(PlayerViewIds.seek_thumbnail));
        this.errorPanel = activity.findViewById(PlayerViewIds.error_panel);
        this.brightnessPanel = activity.findViewById(PlayerViewIds.brightness_panel);
        this.brightnessOverlay = activity.findViewById(PlayerViewIds.brightness_box);
        this.controlsBackdrop = activity.findViewById(PlayerViewIds.controls_backdrop);
        View btn_retry = activity.findViewById(PlayerViewIds.retry);    // 重试
        this.seekHintPanel = activity.findViewById(PlayerViewIds.seek_hint);
        this.volumePanel = activity.findViewById(PlayerViewIds.volume_panel);
        this.volumeContainer = activity.findViewById(PlayerViewIds.volume_box);
        this.brightnessText = ((TextView) activity.findViewById(PlayerViewIds.brightness_text));
        this.seekHintDelta = ((TextView) activity.findViewById(PlayerViewIds.seek_hint_delta));
        this.seekHintTime = ((TextView) activity.findViewById(PlayerViewIds.seek_hint_time));
        this.errorText = ((TextView) activity.findViewById(PlayerViewIds.error_text));
        this.volumeValueText = ((TextView) activity.findViewById(PlayerViewIds.volume_value));
        this.volumeHintText = ((TextView) activity.findViewById(PlayerViewIds.volume_hint));
        this.volumeTitleText = ((TextView) activity.findViewById(PlayerViewIds.volume_title));
        this.volumeProgress = ((ProgressBar) activity.findViewById(PlayerViewIds.volume_progress));
        this.brightnessProgress = ((ProgressBar) activity.findViewById(PlayerViewIds.brightness_progress));
        this.volumeIcon = ((ImageView) activity.findViewById(PlayerViewIds.volume_icon));
        this.repeatButton = ((ImageView) this.playlistPanel.findViewById(PlayerViewIds.repeat));
        this.repeatLabel = ((TextView) this.playlistPanel.findViewById(PlayerViewIds.repeat_label));
        this.repeatButton.setOnClickListener(clickListener);

        // 播放列表设置
        int min = Math.min(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels);
        // The playlist panel uses the larger of a fixed dp size and 45% of the shorter screen
        // side. A 1080 px short side gives 486 px, unless 400 dp converts to more than that.
        panelWidthLandscape = Math.max(ScreenUtils.dpToPx(AppContextHolder.getContext(), 400), (int) ((double) min * 0.45));
        panelHeightPortrait = Math.max(ScreenUtils.dpToPx(AppContextHolder.getContext(), 300), (int) ((double) min * 0.45));
        repeatMode = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext()).getInt("sKrMspmkr", 0);

        this.volumeProgress.setMax(this.maxVolume);
        // 1000 steps give the seek bar per-mille resolution whatever the video length.
        this.seekBar.setMax(1000);
        this.seekBar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the bar restarts the 3 s hide timer. Returning false lets the bar
                // handle the touch itself.
                PlayerPage.this.scheduleHide();
                return false;
            }
        });
        this.seekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.playPauseButton.setOnClickListener(this.clickListener);
        this.nextButton.setOnClickListener(this.clickListener);
        this.prevButton.setOnClickListener(this.clickListener);
        this.centerPlayButton.setOnClickListener(this.clickListener);
        this.orientationButton.setOnClickListener(this.clickListener);
        this.muteButton.setOnClickListener(this.clickListener);
        this.speedButton.setOnClickListener(this.clickListener);
        this.speedPanel.setOnClickListener(this.clickListener);
        btn_exit.setOnClickListener(this.clickListener);
        this.moreButton.setOnClickListener(this.clickListener);
        this.lockButton.setOnClickListener(this.clickListener);
        this.unlockButton.setOnClickListener(this.clickListener);
        btn_retry.setOnClickListener(this.clickListener);
        this.playlistPanel.findViewById(PlayerViewIds.playlist_close).setOnClickListener(this.clickListener);

        this.videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(IMediaPlayer paramAnonymousMediaPlayer, int paramAnonymousInt1, int paramAnonymousInt2) {
                        // Every info code goes through handleInfo and is reported as handled.
                        PlayerPage.this.handleInfo(paramAnonymousInt1);
                        return true;
                    }
                });
        this.videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer paramAnonymousMediaPlayer) {
                        if (PlayerPage.this.destroyed) {
                            return;
                        }

                        // Reapplies the mute state to the newly prepared player.
                        PlayerPage.this.videoView.setVolume(PlayerPage.this.muted ? 0.0F : 1.0F);
                        // Thumbnail preview is turned off for a source that is already at 2 s or
                        // later when prepared, or that is shorter than 2 s.
                        if (PlayerPage.this.thumbnailMode && (paramAnonymousMediaPlayer
                                        .getCurrentPosition() >= 2000 || paramAnonymousMediaPlayer
                                        .getDuration() < 2000)) {
                            PlayerPage.this.thumbnailMode = false;
                        }
                    }
                });
        this.videoView.setOnVideoFrameRenderedListener(new IMediaPlayer.OnVideoFrameRenderedListener() {
                    private int lastFrame = -1;

                    @Override
                    public void onVideoFrameRendered() {
                        if (PlayerPage.this.destroyed) {
                            return;
                        }

                        // Pairs with onResume. When a paused video had to be started to get a
                        // surface, its first rendered frame pauses it again here.
                        if (PlayerPage.this.awaitingFirstFrame) {
                            PlayerPage.this.pausePlayback(false);
                            PlayerPage.this.awaitingFirstFrame = false;
                        }
                    }
                });

        this.videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mediaPlayer, int whatError, int extra) {
                if (PlayerPage.this.destroyed) {
                    return true;
                }
                if (activity.isFinishing()) {
                    return true;
                }
                hideBuffering();
                if (adType != null){
                    adType.show();
                }
                // reportError lets the activity take over the failure. When it returns false, or
                // when the playlist lookup throws, the fallback view is shown.
                boolean bool = false;
                try {
                    if ((playlist != null) && (playlistIndex >= 0) && (playlistIndex < playlist.size())) {
                        PlayItem item = playlist.get(playlistIndex);
                        bool = PlayerPage.this.activity.reportError(item.id, whatError + "_" + extra);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!bool) {
                    showFallback();
                }
                return true;
            }
        });

        this.touchListener = new TouchListener();
        scaleListener = new ScaleListener();
        rootLayout.setClickable(true);
        // All touches on the root go through TouchListener, which splits them between the pinch
        // detector and the scroll and tap detector.
        rootLayout.setOnTouchListener(touchListener);

        isPortrait = ScreenUtils.isPortrait(activity);
        applyControlMargins();
        setupSeekTouch();
        // Everything starts hidden. The bars appear once adType reports that it is visible.
        hideAll();
        this.adType = adType;
        // adType's visibility drives the bars. While locked, only the unlock button follows it;
        // otherwise the bars show or hide with it. Becoming visible also arms the auto-hide timer.
        adType.setVisibilityListener(new AdType.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (PlayerPage.this.destroyed) {
                    return;
                }

                if (PlayerPage.this.locked) {
                    PlayerPage.this.unlockButton.setVisibility(visible ? View.VISIBLE : View.GONE);
                } else if (visible) {
                    PlayerPage.this.showControls(false);
                } else {
                    PlayerPage.this.setControlsShown(false);
                }

                if (visible)
                    PlayerPage.this.scheduleHide();
            }
        });

        videoView.setOnTimedTextListener(new IMediaPlayer.OnTimedTextListener() {
        });
    }

    /**
     * Applies the control_margin dimension as side margins of the next, previous and fast-seek
     * buttons. It returns early when the value is unchanged, so the portrait and multi-window
     * visibility below is reapplied only when the dimension changes.
     */
    private void applyControlMargins() {// 设置控制区的边距
        int i = this.context.getResources().getDimensionPixelOffset(Dimens.control_margin);
        if (this.controlMarginPx == i) {
            return;
        }
        this.controlMarginPx = i;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.nextButton.getLayoutParams();
        marginLayoutParams.leftMargin = i;
        this.nextButton.setLayoutParams(marginLayoutParams);
        ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) this.prevButton.getLayoutParams();
        marginLayoutParams2.rightMargin = i;
        this.prevButton.setLayoutParams(marginLayoutParams2);
        // Portrait hides next and previous and leaves the fast-seek buttons' margins and
        // visibility unchanged.
        if (this.isPortrait) {
            this.nextButton.setVisibility(View.GONE);
            this.prevButton.setVisibility(View.GONE);
            return;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams3 = (ViewGroup.MarginLayoutParams) this.fastForwardButton.getLayoutParams();
        marginLayoutParams3.leftMargin = i;
        this.fastForwardButton.setLayoutParams(marginLayoutParams3);
        ViewGroup.MarginLayoutParams marginLayoutParams4 = (ViewGroup.MarginLayoutParams) this.fastBackwardButton.getLayoutParams();
        marginLayoutParams4.rightMargin = i;
        this.fastBackwardButton.setLayoutParams(marginLayoutParams4);
        this.fastForwardButton.setVisibility(View.VISIBLE);
        this.fastBackwardButton.setVisibility(View.VISIBLE);
        this.nextButton.setVisibility(View.VISIBLE);
        this.prevButton.setVisibility(View.VISIBLE);
        // On API 24 and later, multi-window mode hides next and previous again after they were
        // made visible.
        if (Build.VERSION.SDK_INT >= 24 && this.activity.isInMultiWindowMode()) {
            this.nextButton.setVisibility(View.GONE);
            this.prevButton.setVisibility(View.GONE);
        }
    }


    /**
     * Shuffle asks PlaylistUtils for the next index; the other modes add one. Modes 2 and 3 wrap
     * to 0 past the end. With 5 items at index 4 in order mode, index 5 fails in playIndex and
     * false is returned. z stops and saves the current item first.
     */
    private boolean playNext(boolean z) {
        int nextIndex;
        if (this.playlist != null) {
            if (repeatMode == 1) { // shuffle
                nextIndex = nextIndex(playlistIndex, 1);

            } else {
                nextIndex = playlistIndex + 1;
            }
            if (nextIndex >= playlist.size() &&
                    (this.repeatMode == 3 || this.repeatMode == 2)) {
                nextIndex = 0;
            }
            if (playIndex(nextIndex, z)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both the bar button and the centre button reflect isPlaying at the moment of the call, so
     * callers run this after starting or pausing.
     */
    private void updatePlayPauseIcon() { // 更新播放按钮图标
        if (this.videoView.isPlaying()) {
            this.playPauseButton.setImageResource(Drawables.ic_pause);
            this.centerPlayButton.setImageResource(Drawables.ic_pause_center);
        } else {
            this.playPauseButton.setImageResource(Drawables.ic_play);
            this.centerPlayButton.setImageResource(Drawables.ic_play_center);
        }
    }

    /**
     * showControls and setControlsShown differ only in passing true or false as the visible
     * argument of setControlsVisible.
     */
    private void showControls(boolean showOverlay) { // 显示界面
        setControlsVisible(showOverlay, true);
    }


    /**
     * Mirrors playNext: shuffle steps back through PlaylistUtils, and modes 2 and 3 wrap to the
     * last index below 0.
     */
    private boolean playPrevious(boolean z) {
        int i;
        boolean z2 = false;
        if (this.playlist == null) {
            return false;
        }
        if (this.repeatMode == 1) {
            i = nextIndex(this.playlistIndex, -1);
        } else {
            i = this.playlistIndex - 1;
        }
        if (i < 0 && (this.repeatMode == 3 || this.repeatMode == 2)) {
            i = this.playlist.size() - 1;
        }
        if (playIndex(i, z)) {
            z2 = true;
        }
        return z2;
    }

    private void showError(String msg) {
        this.errorPanel.setVisibility(View.VISIBLE);
        this.errorText.setText(msg);
    }

    /**
     * Docks the panel at the bottom in portrait and at the right in landscape, and rewrites the
     * layout rules only when the current docking is wrong. It then shows the panel once, creates
     * the adapter lazily, scrolls to the playing item and may show the repeat-mode hint popup.
     */
    private void showPlaylist(boolean z) { // 处理播放列表
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.playlistPanel.getLayoutParams();
        if (this.isPortrait) {
            // 竖屏
            if (layoutParams.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM) != RelativeLayout.TRUE) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.height = this.panelHeightPortrait;
                layoutParams.width = -1;
            }
        } else if (layoutParams.getRule(RelativeLayout.ALIGN_PARENT_RIGHT) !=
                RelativeLayout.TRUE) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.width = this.panelWidthLandscape;
            layoutParams.height = -1;
        }

        // list 已经在 屏幕上
        if (this.playlistPanel.getVisibility() == View.VISIBLE)
            return;
        this.playlistPanel.clearAnimation();
        if (z) {
            this.playlistPanel.setAnimation(AnimationUtils.loadAnimation(this.activity,
                    this.isPortrait ? Anims.slide_up_in : Anims.slide_rtl_in));
        }
        if (this.playlistPanel.getVisibility() != View.VISIBLE) {
            this.playlistPanel.setVisibility(View.VISIBLE);
            refreshPlaylist();
        }

        // The adapter is created on the first open, so refreshPlaylist just above finds no adapter
        // on that first call and the new adapter binds fresh rows.
        if (this.playlistView.getLayoutManager() == null) {
            this.playlistView.setLayoutManager(
                    new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            this.playlistView.setAdapter(new PlaylistAdapter());
        }

        final int i = this.playlistIndex;
        if (i >= 0) {
            // Posted so that the scroll runs after the panel has been made visible and laid out.
            this.playlistPanel.post(new Runnable() {
                public void run() {
                    PlayerPage.this.playlistView.scrollToPosition(i);
                }
            });
        }
        updateRepeatIcon(false);
        if (this.repeatHintPending) {
            // The hint waits 500 ms and then checks again that it is still pending, that the
            // activity is alive and that the panel is still open before inflating.
            this.repeatButton.postDelayed(new Runnable() {
                public void run() {
                    if ((PlayerPage.this.repeatHintPending) && (PlayerPage.this.activity != null) &&
                            (!PlayerPage.this.activity.isFinishing()) &&
                            (PlayerPage.this.playlistPanel.getVisibility() == View.VISIBLE)) {

                        View view = LayoutInflater.from(PlayerPage.this.activity)
                                .inflate(Layouts.item_repeat_hint, null, false);
                        PlayerPage.this.repeatHintPopup = new PopupWindow(view,
                                ScreenUtils.dpToPx(PlayerPage.this.activity, 250.0F), -2, true);
                        PlayerPage.this.repeatHintPending = false;
                        int offset;
                        if (PlayerPage.this.isPortrait) {
                            ((ImageView) view.findViewById(PlayerViewIds.arrow))
                                    .setImageResource(Drawables.ic_hint_arrow);
                            // Measured without constraints so its height is known before it is
                            // shown. Offsetting by that height plus the button height places the
                            // popup above the repeat button.
                            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            offset = view.getMeasuredHeight() + PlayerPage.this.repeatButton.getHeight();
                        } else {
                            ((ImageView) view.findViewById(PlayerViewIds.arrow_side))
                                    .setImageResource(Drawables.ic_hint_arrow_side);
                            offset = ScreenUtils.dpToPx(AppContextHolder.getContext(), 10.0F);
                        }
                        PlayerPage.this.repeatHintPopup.setBackgroundDrawable(new ColorDrawable());
                        PlayerPage.this.repeatHintPopup.
                                showAsDropDown(PlayerPage.this.repeatButton, 0, -offset);
                    }
                }
            }, 500L);
        }
    }


    /**
     * An externally launched activity skips the menu and opens the file in another app directly.
     * Otherwise the second entry depends on whether the other player package is installed: it
     * either opens the file there or leads to a store link.
     */
    private void showMoreMenu(View view) {
        hidePlaylist(true);
        if (this.activity.isExternalLaunch()) {
            if (this.videoPath != null) {
                WebsiteCache.openFile(this.activity, this.videoPath, "video/*");
            }
            return;
        }
        final boolean bool = PackageUtils.isInstalled(AppContextHolder.getContext(), "video.player.videoplayer");
        String[] menuItemArray = bool ? new String[]{this.activity.getString(PlayerStrings.open_with), this.activity.getString(PlayerStrings.open_in_player)} : new String[]{this.activity.getString(PlayerStrings.open_with), this.activity.getString(PlayerStrings.get_player) + " (AD)"};
        this.moreMenu = new ActionMenu(this.activity, menuItemArray, 1);
        this.moreMenu.setOnItemSelected(new ActionMenu.ItemSelectListener() {
            @Override
            public void onItemSelected(int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {
                if (PlayerPage.this.destroyed) {
                    return;
                }

                switch (paramAnonymousInt1) {
                    case 0:
                        if (PlayerPage.this.videoPath != null) {
                            WebsiteCache.openFile(PlayerPage.this.activity, PlayerPage.this.videoPath, "video/*");
                        }
                        break;
                    case 1:
                        PromoAnalytics.track(PlayerPage.this.activity, "promote xp", "user click", "");
                        // If opening in the installed package fails, the store link is used
                        // instead.
                        if ((bool) && (WebsiteCache.openWithPackage("video.player.videoplayer",
                                PlayerPage.this.activity, PlayerPage.this.videoPath, "video/*"))) {
                            PlayerPage.this.openedExternally = true;
                            PlayerPage.this.activity.finish();
                        } else {
                            PromoAnalytics.track(PlayerPage.this.activity, "promote xp", "go to play", "");
                            WebsiteCache.openStoreLink(PlayerPage.this.activity, "video.player.videoplayer",
                                    "%26utm_medium%3DMore");
                        }
                        break;
                }
            }
        });
        this.moreMenu.show(view, 0);
    }

    /**
     * z picks the large or small text size. Every call restarts the 1 s hide timer, so fast pinch
     * updates keep the toast up.
     */
    private void showScaleToast(boolean z, String message) {
        this.toastView.setTextSize(2, z ? 70 : 39);
        this.toastView.setText(message);
        this.toastView.clearAnimation();
        this.toastView.setVisibility(View.VISIBLE);
        this.handler.removeCallbacks(this.hideToastTask);
        this.handler.postDelayed(this.hideToastTask, 1000L);
    }

    /**
     * Clamps the position to the duration and reports progress as a percentage: 45,000 of 180,000
     * ms gives 25, and Long.MAX_VALUE from completion gives 100. The position and duration are
     * also written into the playlist item so that playItem can offer to resume.
     */
    private void savePosition(long position) {
        if (this.videoPath != null) {
            long duration = this.getDuration();
            if (position > duration) {
                position = duration;
            }
            activity.reportProgress(savedPosition, (int) (position * 100.0D / duration));
            if ((this.playlist != null) && (this.playlistIndex >= 0) && (this.playlistIndex < this.playlist.size())) {
                PlayItem item = this.playlist.get(this.playlistIndex);
                item.progressBytes = position;
                item.size = duration;
            }
        }
    }

    /**
     * Redraws only while the panel is open and has an adapter. Closed panels are refreshed when
     * showPlaylist opens them.
     */
    private void refreshPlaylist() { // 更新播放列表
        if ((this.playlistPanel.getVisibility() == View.VISIBLE) && (this.playlistView.getAdapter() != null)) {
            this.playlistView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * refresh is true only from cycleRepeatMode, so merely showing the panel records no analytics
     * event.
     */
    private void updateRepeatIcon(boolean refresh) { // 循环播放
        switch (this.repeatMode) {
            case 0:
                this.repeatButton.setImageResource(Drawables.ic_order);
                this.repeatLabel.setText(PlayerStrings.mode_order);
                if (refresh) {
                    Analytics.track("PlayPage", "RepeatMode/Order");
                }
                break;
            case 1:
                this.repeatButton.setImageResource(Drawables.ic_shuffle);
                this.repeatLabel.setText(PlayerStrings.mode_shuffle);
                if (refresh) {
                    Analytics.track("PlayPage", "RepeatMode/Shuffle");
                }
                break;
            case 2:
                this.repeatButton.setImageResource(Drawables.ic_repeat_one);
                this.repeatLabel.setText(PlayerStrings.mode_repeat);
                if (refresh) {
                    Analytics.track("PlayPage", "RepeatMode/Repeat");
                }
                break;
            case 3:
                this.repeatButton.setImageResource(Drawables.ic_repeat_loop);
                this.repeatLabel.setText(PlayerStrings.mode_loop);
                if (refresh) {
                    Analytics.track("PlayPage", "RepeatMode/Loop");
                }
                break;
        }
    }

    /**
     * Bar progress is position per mille of duration: 30,000 of 120,000 ms gives 250. A duration
     * of 1 ms or less shows as unknown. The raw position is returned so the handler can align the
     * next tick.
     */
    private long updateProgress() {
        long currentPosition = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        if (!(this.seeking) && (this.seekBar != null) && (duration > 0L)) {
            this.seekBar.setProgress((int) (1000L * currentPosition / duration));
        }
        currentTimeView.setText(formatTime(currentPosition));
        if (duration <= 1L)
            durationView.setText("unknown");
        else
            durationView.setText(formatTime(duration));

        if (currentPosition > maxPosition)
            maxPosition = currentPosition;
        return currentPosition;
    }

    /**
     * Cycles 0, 1, 2, 3 and back to 0, then persists the new mode under the same key the
     * constructor reads.
     */
    private void cycleRepeatMode() { // 重复播放
        this.repeatMode += 1;
        if (this.repeatMode > 3)
            this.repeatMode = 0;

        updateRepeatIcon(true);
        PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext()).edit()
                .putInt("sKrMspmkr", this.repeatMode).apply();
    }

    /**
     * Advances modulo the number of orientation values, applies it, and persists the index.
     */
    private void toggleRotation() { // 屏幕旋转
        this.orientationIndex= ((orientationIndex+1) % OrientationUtils.ORIENTATION_VALUES.length);
        setOrientation(this.orientationIndex);
        this.activity.showMessage(OrientationUtils.ORIENTATION_MESSAGES[this.orientationIndex]);
        PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext()).edit().putInt("xuWEdsJa", this.orientationIndex).apply();
        scheduleHide();
    }

    /**
     * A level above maxVolume is drawn as a full secondary bar plus the excess as primary
     * progress. Otherwise the level is the secondary progress and the primary progress is 0.
     */
    private void setVolumeBar(int volume) {
        if (volume == 0){
            volumeValueText.setText(PlayerStrings.volume_off);
        }else {
            volumeValueText.setText(String.valueOf(volume));
        }
        volumeHintText.setVisibility(View.GONE);
        volumeTitleText.setText(PlayerStrings.volume);
        volumeTitleText.append(" :");
        this.volumeIcon.setImageResource(volume == 0 ? Drawables.ic_volume_off : Drawables.ic_volume);
        this.brightnessPanel.setVisibility(View.GONE);
        this.brightnessOverlay.setVisibility(View.GONE);
        this.volumePanel.setVisibility(View.VISIBLE);
        this.volumeContainer.setVisibility(View.VISIBLE);

        int i = this.maxVolume;
        if (volume > i) {
            this.volumeProgress.setSecondaryProgress(this.maxVolume);
            this.volumeProgress.setProgress(volume - this.maxVolume);
        } else {
            this.volumeProgress.setSecondaryProgress(volume);
            this.volumeProgress.setProgress(0);
        }
    }

    /**
     * Mutes through the player's own volume, not the stream volume. onPrepared and onResume
     * reapply the flag to new or resumed players.
     */
    private void toggleMute() {    // 静音
        muted = !muted;
        if (muted) {
            videoView.setVolume(0.0F);
            muteButton.setImageResource(Drawables.ic_mute_on);
            activity.showMessage(PlayerStrings.muted);
        } else {
            videoView.setVolume(1.0F);
            muteButton.setImageResource(Drawables.ic_mute_off);
            activity.showMessage(PlayerStrings.unmuted);
        }
    }

    /**
     * i is the seek-bar progress, i2 the target in ms and z whether the full bars are shown. The
     * thumb's x lies inside the bar's padding: a bar at x 0, width 1000, padding 20 on each side
     * and progress 500 gives 20 + 960 × 0.5 = 500. The panel is centred there and clamped to the
     * screen, and the pointer is moved to stay over the thumb.
     */
    private void showSeekOverlay(int i, int i2, boolean z) {
        int paddingLeft = this.seekBar.getPaddingLeft();
        int paddingRight = this.seekBar.getPaddingRight();
        float x = this.seekBar.getX() + ((float) paddingLeft) + (((float) (this.seekBar.getWidth() - paddingLeft) - ((float) paddingRight)) * ((float) i) / ((float) this.seekBar.getMax()));
        int i3 = 0;
        ViewGroup viewGroup = (ViewGroup) this.seekPreviewPanel.getParent();
        if (viewGroup != null) {
            i3 = viewGroup.getPaddingLeft();
            x += (float) i3;
        }
        int measuredWidth = this.seekPreviewPanel.getWidth();
        // Before its first layout the panel reports width 0, so the seek_preview_width dimension
        // is used for centring instead.
        if (measuredWidth <= 0) {
            measuredWidth = AppContextHolder.getContext().getResources().getDimensionPixelSize(Dimens.seek_preview_width);
        }
        float f = x - (((float) measuredWidth) / 2.0f);
        float f2 = (float) i3;
        if (f < f2) {
            f = f2;
        } else {
            int right = ScreenUtils.screenWidth(AppContextHolder.getContext()) + i3;
            if (((float) measuredWidth) + f > ((float) right)) {
                f = (float) (right - measuredWidth);
            }
        }
        this.seekPreviewPanel.setX(f);
        this.seekPreviewPointer.setX((x - f) - (((float) this.seekPreviewPointer.getWidth()) / 2.0f));
        // The label shows the target and its signed distance from the live position: target 90,000
        // ms at position 60,000 reads 01:30 [+00:30].
        int max = i2 - currentPositionMs();
        String format = String.format(Locale.ENGLISH, "%s [%s%s]", formatTime((long) i2), max >= 0 ? "+" : "-", formatTime((long) Math.abs(max)));
        this.seekPreviewText.setText(format);
        if (this.seekPreviewPanel.getVisibility() != View.VISIBLE) {
            this.seekPreviewPanel.clearAnimation();
            this.seekPreviewPanel.setAnimation(AnimationUtils.loadAnimation(AppContextHolder.getContext(), android.R.anim.fade_in));
            this.seekPreviewPanel.setVisibility(View.VISIBLE);
            // The bottom margin depends on whether the bars are on screen, and is chosen only when
            // the panel first appears.
            int dimensionPixelOffset = this.activity.getResources().getDimensionPixelOffset(z ? Dimens.seek_preview_margin_controls : Dimens.seek_preview_margin);
            ((ViewGroup.MarginLayoutParams) this.seekPreviewPanel.getLayoutParams()).bottomMargin = dimensionPixelOffset;
        }
        // Each preview move also queues a thumbnail for the target time.
        scheduleThumb(i2);
    }

    /**
     * Shows only the control panel with the progress tick during a gesture seek while the bars are
     * hidden. bufferingShown keeps the tick running.
     */
    private void showSeekControls() {
        if (this.controlsPanel.getVisibility() != View.GONE) {
            return;
        }
        this.loadingView.setVisibility(View.GONE);
        this.controlsPanel.setVisibility(View.VISIBLE);
        this.handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        this.bufferingShown = true;
    }

    /**
     * Maps player info codes onto playState. The listed error codes show the error panel and set
     * 299 so that retry reloads. 305 saves completion and advances per repeat mode or finishes.
     * 701 and 301 set 301. 3, 702 and 302 to 304 fall through to the end, which sets 303 unless
     * the state is 304.
     */
    private void handleInfo(int i) {
        if (this.destroyed) {
            return;
        }
        if (i == -1010 || i == -1007 || i == -1004 || i == -110 || i == 1) {
            this.playState = 299;
            hideBuffering();
            showError(this.activity.getResources().getString(PlayerStrings.play_error));
            return;
        }
        if (i != 3) {
            if (i == 100 || i == 299) {
                this.playState = 299;
                hideBuffering();
                showError(this.activity.getResources().getString(PlayerStrings.play_error));
                return;
            }
            if (i == 701) {
                this.playState = 301;
                hideBuffering();
                return;
            }
            if (i != 702) {
                switch (i) {
                    case 301:
                        this.playState = 301;
                        hideBuffering();
                        return;
                    case 302:
                    case 303:
                    case 304:
                        break;
                    case 305:
                        this.playState = 305;
                        savePosition(Long.MAX_VALUE);
                        this.seekPosition = 0;
                        hideAll();
                        // Repeat one replays the same index without stopping. The other modes go
                        // through playNext. Without a playlist, or when nothing follows, the page
                        // is marked as ended.
                        if (this.playlist != null && (this.repeatMode == 2 ? playIndex(this.playlistIndex, false) : playNext(false))) {
                            return;
                        }
                        this.playbackEnded = true;
                        // While the fallback view is up, the activity stays open so the user can
                        // act on it.
                        if (!this.fallbackShown) {
                            this.activity.finish();
                        }
                        return;
                    default:
                        return;
                }
            }
        }
        if (this.playState == 304) {
            this.playState = 304;
        } else {
            this.playState = 303;
        }
        hideBuffering();
    }

    /**
     * Saves a positive position before stopping, and removes a queued MSG_START_PLAYBACK so that a
     * start already posted cannot restart the stopped item.
     */
    private void stopCurrentPlayback() {
        if (this.videoPath != null && this.videoView != null) {
            int currentPositionMs = this.videoView.getCurrentPosition();
            if (currentPositionMs > 0) {
                this.savePosition((long) currentPositionMs);
            }
        }
        if (this.videoView != null) {
            awaitingFirstFrame = false;
            this.videoView.stopPlayback();
        }
        if (this.handler != null) {
            this.handler.removeMessages(MSG_START_PLAYBACK);
        }
    }


    /**
     * Refreshes lastVolume from the system, so changes made outside the page are the base for the
     * next key or drag.
     */
    private void cacheVolume() {
        int i = this.audioManager.getStreamVolume(3);
        if (this.lastVolume == i) {
            return;
        }
        this.lastVolume = i;
    }
    private void cancelHide() {
        handler.removeCallbacks(hideControlsTask);
    }
    /**
     * Ends the seek-hint phase and brings back the overlay hint that showSeekHint hid.
     */
    private void hideLoading() {
        this.seekHintActive = false;
        if (this.hintShown) {
            this.overlayHint.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Unmutes first so the new level is audible, then clamps to maxVolume. It tries
     * setStreamVolume with different flags in turn, catching SecurityException each time. The
     * first attempt is skipped on devices PermissionUtils reports as restricted. lastVolume
     * changes only on success.
     */
    private void setVolume(int volume) {
        if (muted) toggleMute();
        if (volume > maxVolume) volume = maxVolume;
        if (lastVolume == volume) return;
        if(!PermissionUtils.isRestrictedDevice()) {
            try {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        volume, 0);
                lastVolume = volume;
                return;
            } catch (SecurityException e) { }
        }
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    volume, AudioManager.FLAG_SHOW_UI);
            lastVolume = volume;
            return;
        } catch (SecurityException e) { }
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
                    512);
            lastVolume = volume;
        } catch (SecurityException e) { }
    }

    /**
     * Restarts the 3 s auto-hide countdown. Repeated calls never stack, because the previous post
     * is removed first.
     */
    private void scheduleHide() {
        if (this.destroyed) {
            return;
        }
        cancelHide();
        handler.postDelayed(hideControlsTask, 3000L);
    }
    /**
     * A reposted message (times > 1) clears the step count and base so updateSeek reads the
     * playhead again. After 500 ms the offset grows one step per 100 ms: 5 s, 10 s, 15 s. A new
     * press (times 1) continues from fastSeekSteps left by recent taps, so three quick taps give
     * 5, 10 and 15 s from the first tap's base, until MSG_SEEK_COMPLETE resets the count.
     */
    private void seekBy(int duration, int times) {
        if (times > 1) {
            this.fastSeekSteps = 0;
            this.fastSeekStartPos = 0;
        } else {
            int steps = this.fastSeekSteps;
            if (steps > 0) {
                times = steps + 1;
            }
            this.fastSeekSteps = steps + 1;
        }
        updateSeek(duration * times);
        this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_SEEK_BY, duration, times + 1), times == 1 ? 500 : 100);
    }


    /**
     * Turns an offset into pendingSeekTo, clamped to [0, duration]. At 100,000 of 110,000 ms,
     * +22,000 becomes a target of 110,000 and an offset of 10,000. Offsets under 500 ms cancel the
     * pending seek. Whole seconds drive the UI: thumbnail mode moves the bar and the preview,
     * otherwise the text hint shows the delta and the target.
     */
    private void updateSeek(long pos) {
        int startPosition;
        if (this.fastSeeking) {
            startPosition = this.fastSeekStartPos;
            if (startPosition <= 0) {
                startPosition = videoView.getCurrentPosition();
                this.fastSeekStartPos = startPosition;
            }
        } else {
            startPosition = videoView.getCurrentPosition();
        }
        long duration = videoView.getDuration();
        boolean showOverlay = !this.fastSeeking && this.thumbnailMode;
        long start = startPosition;
        long target = pos + start;
        this.pendingSeekTo = target;
        if (target > duration) {
            this.pendingSeekTo = duration;
            pos = duration - start;
        } else if (target <= 0L) {
            this.pendingSeekTo = 0L;
            pos = -startPosition;
        }
        // A zero or unknown duration would make the bar position below meaningless, so the text
        // hint is used instead.
        if (showOverlay) {
            showOverlay = duration > 0L;
        }
        if (Math.abs(pos) < 500L) {
            this.pendingSeekTo = -1L;
        }
        // The cast truncates toward zero, so a 1,400 ms move counts as 1 s and a −900 ms move
        // shows nothing.
        int seconds = (int) pos / 1000;
        if (seconds != 0) {
            if (showOverlay) {
                if (!this.seeking) {
                    this.seeking = true;
                    cancelHide();
                    if (!this.controlsVisible) {
                        showSeekControls();
                    }
                }
                int progress = (int) (this.pendingSeekTo * this.seekBar.getMax() / duration);
                this.seekBar.setProgress(progress);
                showSeekOverlay(progress, (int) this.pendingSeekTo, this.controlsVisible);
            } else {
                boolean forward = seconds > 0;
                String delta = String.format(Locale.ENGLISH,
                        "[%s%s]", forward ? "+" : "-", formatTime((long) Math.abs(seconds * 1000)));
                this.seekHintPanel.setVisibility(View.VISIBLE);
                showSeekHint();
                this.seekHintDelta.setText(delta);
                this.seekHintTime.setText(formatTime(this.pendingSeekTo));
            }
            // Marks the touch as taken by a gesture, so TouchListener stops feeding the pinch
            // detector for the rest of it.
            this.touchListener.gestureActive = true;
        }
    }

    /**
     * Commits any pending seek through the handler. A thumbnail-mode drag is ended by hiding the
     * preview and arming auto-hide. Panel cleanup is scheduled 500 ms later, and the volume and
     * brightness bases are reset so the next drag starts fresh.
     */
    private void endSeek() {
        boolean z = !this.fastSeeking && this.thumbnailMode;
        volumeDragBase = -1;
        brightnessBase = -1.0F;
        if (pendingSeekTo >= 0) {
            handler.removeMessages(MSG_SEEK_PERFORM);
            handler.sendEmptyMessage(MSG_SEEK_PERFORM);
        }
        if (z) {
            seeking = false;
            showLoading();
            hideSeekPreview();
            scheduleHide();
        }
        handler.removeMessages(MSG_SEEK_COMPLETE);
        handler.sendEmptyMessageDelayed(MSG_SEEK_COMPLETE, 500);
    }

    /**
     * Truncates to whole seconds: 3,725,000 ms is 01:02:05 and 65,000 ms is 01:05. Hours appear
     * only when they are non-zero.
     */
    private String formatTime(long totalMillis) {
        int total = (int) (totalMillis / 1000);

        int seconds = total % 60;
        int minutes = (total / 60) % 60;
        int hours = total / 3600;

        return hours > 0
                ? String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
    }


    /**
     * Null when no playlist is set or when playlistIndex is not below the list size.
     */
    private PlayItem currentItem() {
        if (playlist != null && playlist.size() > this.playlistIndex) {
            return playlist.get(this.playlistIndex);
        }
        return null;
    }

    /**
     * Also stores the position in seekPosition. The pause, release and save paths rely on that to
     * keep the right position.
     */
    private int currentPositionMs() {
        this.seekPosition = videoView.getCurrentPosition();
        return this.seekPosition;
    }

    private long getDuration() {
        return videoView.getDuration();
    }

    /**
     * An empty or missing playlist yields 0. Otherwise the choice is left to
     * PlaylistUtils.computeNext.
     */
    private int nextIndex(int currentIndex, int offset) {
        if (playlist == null || playlist.isEmpty()) return 0;
        return PlaylistUtils.computeNext(playlist, currentIndex, offset);
    }

    /**
     * Hides the top bar, control panel and speed panel and clears the overlays. It runs at
     * construction and when an item completes.
     */
    private void hideAll() {
        this.topBar.setVisibility(View.GONE);
        this.controlsPanel.setVisibility(View.GONE);
        this.speedPanel.setVisibility(View.GONE);
        this.hideBuffering();
    }

    /**
     * Returns early unless the loading view is gone. Otherwise it shows the loading view, stops
     * the progress tick and ends the seek-only panel mode.
     */
    private void showLoading() {
        if (this.loadingView.getVisibility() != View.GONE) {
            return;
        }
        this.loadingView.setVisibility(View.VISIBLE);
        this.controlsPanel.setVisibility(View.GONE);
        this.handler.removeMessages(MSG_UPDATE_PROGRESS);
        this.bufferingShown = false;
    }

    /**
     * Returns true only when the panel was open. This lets back presses, taps and the more menu be
     * consumed by closing it. Closing also arms the auto-hide timer.
     */
    private boolean hidePlaylist(boolean z) {
        boolean z2 = false;
        if (this.playlistPanel.getVisibility() != View.GONE) {
            this.playlistPanel.clearAnimation();
            if (z) {
                this.playlistPanel.setAnimation(AnimationUtils.loadAnimation(this.activity, this.isPortrait ? Anims.slide_down_out : Anims.slide_rtl_out));
            }
            this.playlistPanel.setVisibility(View.GONE);
            z2 = true;
        }
        if (!z2) {
            return false;
        }
        scheduleHide();
        return true;
    }

    private void hideOverlayHint() {
        if (this.hintShown) {
            this.hintShown = false;
            this.overlayHint.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the text seek hint as active and hides the overlay hint while it shows. hideLoading
     * undoes this.
     */
    private void showSeekHint() {
        seekHintActive = true;
        if (hintShown)
            overlayHint.setVisibility(View.GONE);
    }

    private void setControlsShown(boolean showOverlay) {
        setControlsVisible(showOverlay, false);
    }

    private void hideSeekPreview() {
        if (this.seekPreviewPanel.getVisibility() == View.VISIBLE) {
            this.seekPreviewPanel.clearAnimation();
            this.seekPreviewPanel.setAnimation(AnimationUtils.loadAnimation(AppContextHolder.getContext(), android.R.anim.fade_out));
            this.seekPreviewPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the centre play button, the error panel, the overlay hint and the centre text, and
     * drops any queued what-8 message.
     */
    private void hideBuffering() {
        this.centerPlayButton.setVisibility(View.GONE);
        this.errorPanel.setVisibility(View.GONE);
        this.hideOverlayHint();
        this.centerText.setText(null);
        this.handler.removeMessages(8);
    }

    // 快进/快退按钮按住时连续跳转
    private void setupSeekTouch() {
        // Turns the fast-seek buttons into press-and-hold controls: pressing starts repeated
        // seekBy steps, and releasing commits the target.
        this.fastForwardButton.setClickable(true);
        this.fastForwardButton.setLongClickable(true);
        this.fastBackwardButton.setClickable(true);
        this.fastBackwardButton.setLongClickable(true);
        // One listener serves both buttons. fastForward remembers the last direction, so switching
        // buttons resets the accumulated steps and base.
        View.OnTouchListener r0 = new View.OnTouchListener() {
            private boolean fastForward;

            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (PlayerPage.this.destroyed) {
                    return true;
                }
                switch (motionEvent.getAction()) {
                    case 0:
                        PlayerPage.this.cancelHide();
                        view.setPressed(true);
                        boolean z = view.getId() == PlayerViewIds.fast_forward;
                        if (this.fastForward != z) {
                            this.fastForward = z;
                            PlayerPage.this.fastSeekStartPos = PlayerPage.this.fastSeekSteps = 0;
                        }
                        // Each step is 5 s forward or back.
                        int i = this.fastForward ? 5000 : -5000;
                        PlayerPage.this.fastSeeking = true;
                        PlayerPage.this.seekBy(i, 1);
                        break;
                    case 1:
                    case 3:
                    case 4:
                        // A release with no active fast seek is left to the view.
                        if (!PlayerPage.this.fastSeeking) {
                            return false;
                        }
                        // Stops the repeating MSG_SEEK_BY before endSeek commits the target, so no
                        // further step can move it afterwards.
                        PlayerPage.this.handler.removeMessages(MSG_SEEK_BY);
                        PlayerPage.this.endSeek();
                        view.setPressed(false);
                        PlayerPage.this.fastSeeking = false;
                        PlayerPage.this.scheduleHide();
                        Analytics.trackAction("PlayPage", this.fastForward ? "FastForward" : "FastBackward");
                        break;
                }
                return true;
            }
        };
        this.fastForwardButton.setOnTouchListener(r0);
        this.fastBackwardButton.setOnTouchListener(r0);
    }

    /**
     * Resets seek and touch state for a new path. Thumbnail preview is enabled only on API 28 and
     * later with a non-empty path that does not end in rmvb. A playing player is released after
     * its position is captured. needsReload makes the next startPlayback open the new source.
     */
    private void prepareNewSource() {
        seeking = false;
        hideSeekPreview();
        // The rest of the current touch sequence is ignored. TouchListener clears the flag on the
        // next down event.
        touchListener.ignoreTouch = true;
        thumbnailMode = Build.VERSION.SDK_INT >= 28 &&
                !TextUtils.isEmpty(this.videoPath) && !this.videoPath.toLowerCase(Locale.ENGLISH).endsWith("rmvb");

        if (thumbnailMode) {
            thumbnailView.setImageDrawable(null);
        }
        if (videoView.isPlaying()) {
            currentPositionMs();
            videoView.releasePlayer(false);
        }
        needsReload = true;
    }

    /**
     * Rounds down to 500 ms buckets, so a drag requests at most one frame per half second of
     * video: 12,740 ms becomes 12,500. Any queued request is replaced.
     */
    private void scheduleThumb(int position) {
        int step = (position / 500) * 500;
        if (step != thumbTime && step != pendingThumbTime) {
            handler.removeMessages(MSG_LOAD_THUMB);
            handler.obtainMessage(MSG_LOAD_THUMB, step, 0, videoPath).sendToTarget();
        }
    }

    /**
     * Loads one frame of the video at the given time into the preview. While a load runs, later
     * requests are parked and sent by finishLoad when it completes.
     */
    private void loadThumbnail(final String path, final int time) {
        if (thumbLoading) {
            pendingThumbPath = path;
            pendingThumbTime = time;
            return;
        }
        // Skips a repeat of the last time, and requests for a path that is no longer current.
        if (time == thumbTime || videoPath.equals(path) == false) {
            return;
        }
        thumbTime = time;
        thumbLoading = true;
        BitmapDrawable thumbDrawable = null;
        // Uses a copy of the last frame as placeholder. The previous copy is detached from the
        // view and recycled first. If the copy runs out of memory, the drawable wraps null.
        if (thumbRef != null) {
            Bitmap thumb = thumbRef.get();
            if (thumb != null && thumb.isRecycled() == false) {
                if (thumbRef2 != null) {
                    Bitmap thumb2 = thumbRef2.get();
                    if (thumb2 != null && thumb2.isRecycled() == false) {
                        thumbnailView.setImageDrawable(null);
                        thumb2.recycle();
                    }
                }
                Bitmap bmtCopy = null;
                try {
                    bmtCopy = thumb.copy(Bitmap.Config.RGB_565, false);
                } catch (OutOfMemoryError e) {
                }
                thumbDrawable = new BitmapDrawable(AppContextHolder.getContext().getResources(), bmtCopy);
                thumbRef2 = new WeakReference<Bitmap>(bmtCopy);
            }
        }
        // Absolute paths become file URIs; anything else is parsed as a URI.
        final boolean filePath = path.startsWith("/");
        // Glide's frame option takes microseconds, hence thumbTime × 1000. Disk and memory caching
        // are off, and the signature includes the time, so each bucket is decoded fresh.
        Glide.with(activity)
                .asBitmap()
                .load(filePath ?
                        new Uri.Builder().scheme("file")
                                .path(path).build() : Uri.parse(path))
                .frame(thumbTime * 1000L)
                .centerCrop()
                .placeholder(thumbDrawable)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .signature(new ThumbnailKey(path, context, thumbTime, false))
                .listener(new RequestListener<Bitmap>() {
                    // Sends the request that arrived while this one was in flight, then clears the
                    // busy flag. It runs on both success and failure.
                    private void finishLoad() {
                        if (pendingThumbTime != -1 && pendingThumbPath != null) {
                            handler.removeMessages(MSG_LOAD_THUMB);
                            handler.obtainMessage(MSG_LOAD_THUMB, pendingThumbTime, 0, pendingThumbPath).sendToTarget();
                            pendingThumbTime = -1;
                            pendingThumbPath = null;
                        }
                        thumbLoading = false;
                    }

                    @Override public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
                                                          boolean isFirstResource) {
                        finishLoad();
                        return false;
                    }

                    @Override public boolean onResourceReady(Bitmap resource, Object loaded,
                                                             Target<Bitmap> target, DataSource dataSource,
                                                             boolean isFirstResource) {
                        Uri model = (Uri) loaded;
                        finishLoad();
                        // Returning true stops Glide from setting a frame whose model path no
                        // longer matches videoPath. Such a frame is also not kept as the next
                        // placeholder.
                        if (filePath && (model == null || TextUtils.equals(model.getPath(), videoPath) == false)) {
                            return true;
                        }
                        thumbRef = new WeakReference<Bitmap>(resource);
                        return false;
                    }
                })
                .into(thumbnailView);
    }

    /**
     * ratio is the vertical drag as a fraction of the view height, added to the brightness at drag
     * start and clamped to 0.01 to 1. A base of 0.5 with a 30% upward drag gives 0.8, shown as
     * 80%. A window value of 0 or less makes the base 0.5.
     */
    private void adjustBrightness(float ratio) {
        if (this.brightnessBase < 0.0f) {
            this.brightnessBase = this.activity.getWindow().getAttributes().screenBrightness;
            if (this.brightnessBase <= 0.0f) {
                this.brightnessBase = 0.5f;
            } else if (this.brightnessBase < 0.01f) {
                this.brightnessBase = 0.01f;
            }

        }
        this.brightnessPanel.setVisibility(View.VISIBLE);
        this.brightnessOverlay.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams layoutParams = this.activity.getWindow().getAttributes();
        layoutParams.screenBrightness = this.brightnessBase + ratio;
        if (layoutParams.screenBrightness > 1.0f) {
            layoutParams.screenBrightness = 1.0f;
        } else if (layoutParams.screenBrightness < 0.01f) {
            layoutParams.screenBrightness = 0.01f;
        }
        this.brightnessText.setText(((int) (layoutParams.screenBrightness * 100.0f)) + "%");
        this.brightnessProgress.setSecondaryProgress((int) (layoutParams.screenBrightness * 100.0f));
        this.activity.getWindow().setAttributes(layoutParams);
        this.touchListener.gestureActive = true;
    }
    /**
     * Scales the normalised horizontal drag so that a value of 1 moves 22 s: 0.5 gives 11,000 ms.
     */
    private void seekByGesture(float f) {
        updateSeek((long) (f * 22000.0f));
    }

    /**
     * Volume moves by maxVolume × fraction from the drag-start level and is clamped to 0 to 2 ×
     * maxVolume. With maxVolume 15, base 6 and a 40% upward drag, the level is 6 + 6 = 12.
     * setVolume runs only once the change reaches one whole step, and the bar shows at most
     * maxVolume.
     */
    private void adjustVolumeGesture(float f) {
        if (this.volumeDragBase == -1) {
            int i = this.lastVolume;
            // Muted counts as zero, so a drag from mute starts from silence and setVolume unmutes.
            if (this.muted) {
                i = 0;
            }
            this.volumeDragBase = i;
            if (this.volumeDragBase < 0) {
                this.volumeDragBase = 0;
            }
        }
        int i2 = (int) (((float) this.maxVolume) * f);
        int i3 = i2 + this.volumeDragBase;
        if (i3 > (this.maxVolume << 1)) {
            i3 = this.maxVolume << 1;
        } else if (i3 < 0) {
            i3 = 0;
        }
        if (i2 != 0) {
            setVolume(i3);
        }
        int i4 = this.maxVolume;
        if (i3 > i4) {
            i3 = i4;
        }
        setVolumeBar(i3);
        this.touchListener.gestureActive = true;
    }
    /**
     * Showing makes both bars and the backdrop visible, informs the ControllerListener and starts
     * the progress tick. The centre play button appears for states 301 to 304 unless overlayHidden
     * is set. Hiding stops the tick and keeps the centre button only while the state is 304 and
     * the video is not playing.
     */
    private PlayerPage setControlsVisible(boolean showOverlay, boolean visible) {
        this.controlsVisible = visible;
        if (visible) {
            if (this.menuOpen) {
                this.menuOpen = false;
            }
            this.topBar.setVisibility(View.VISIBLE);
            this.controlsPanel.setVisibility(View.VISIBLE);
            this.controlsBackdrop.setVisibility(View.VISIBLE);
            if (this.controllerListener != null) {
                this.controllerListener.onVisibilityChanged(true);
            }
            if (this.playState == 303 || this.playState == 302 || this.playState == 301 || this.playState == 304) {
                if (this.overlayHidden) {
                    this.centerPlayButton.setVisibility(View.GONE);
                } else {
                    this.centerPlayButton.setVisibility(View.VISIBLE);
                }
            } else {
                this.centerPlayButton.setVisibility(View.GONE);
            }
            updatePlayPauseIcon();
            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        } else {
            this.topBar.setVisibility(View.GONE);
            this.controlsPanel.setVisibility(View.GONE);
            if (this.playState != 304 || this.videoView.isPlaying()) {
                this.centerPlayButton.setVisibility(View.GONE);
            } else if (this.overlayHidden) {
                this.centerPlayButton.setVisibility(View.GONE);
            } else {
                this.centerPlayButton.setVisibility(View.VISIBLE);
            }
            this.handler.removeMessages(MSG_UPDATE_PROGRESS);
            if (this.controllerListener != null) {
                this.controllerListener.onVisibilityChanged(false);
            }
        }
        return this;
    }
    /**
     * z also stores the position in seekPosition before pausing, but only when the video is
     * actually playing.
     */
    private void pausePlayback(boolean z) {
        this.playState = 304;
        if (z && this.videoView.isPlaying()) {
            currentPositionMs();
        }
        videoView.pause();
    }
    /**
     * Rejects out-of-range indices and items without a path, leaving all state untouched. z stops
     * and saves the current item before switching.
     */
    private boolean playIndex(int position, boolean z) {
        if (position < 0 || position >= playlist.size()) {
            return false;
        }
        PlayItem item = playlist.get(position);
        if (item == null || item.path == null) {
            return false;
        }
        if (z) {
            stopCurrentPlayback();
        }

        this.playlistIndex = position;
        refreshPlaylist();
        playItem(item);
        return true;
    }

    /**
     * Loads the item's title, id and path and resets the zoom. If the item has saved progress,
     * playback resumes from it and a start-over action is offered; otherwise it starts at 0.
     * Progress counts when it is positive and more than 100 below the stored size, as 60,000 of
     * 300,000 does. The actual start goes through MSG_START_PLAYBACK.
     */
    private void playItem(PlayItem item) {
        final String path;
        setTitle(item.title);
        setSavedPosition(item.id);
        setVideoPath(item.path);
        this.scaleListener.resetScale();
        if (item.progressBytes > 0 && item.progressBytes < item.size - 100) {
            setSeekPosition((int) item.progressBytes);
            path = item.path;
            // The captured path lets onResumeItem ignore the action when another item is playing
            // by the time it is tapped.
            activity.showAction(getTouchArea(), PlayerStrings.resume_hint,
                    activity.getString(PlayerStrings.start_over),
                    new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if (destroyed) {
                                return;
                            }
                            onResumeItem(path);
                        }
                    });
        } else {
            seekPosition = 0;
        }
        handler.sendEmptyMessage(MSG_START_PLAYBACK);
    }

    /**
     * On first use, inflates the error stub and sets up its button according to the launch mode
     * and whether the other player package is installed. If the stub has no error view, nothing is
     * shown and fallbackShown stays false.
     */
    public void showFallback() {
        if (fallbackShown) return;
        if (errorView == null) {
            ViewStub viewStub = (ViewStub)
                    activity.findViewById(PlayerViewIds.error_stub);
            View inflated = viewStub.inflate();

            this.errorView = inflated.findViewById(PlayerViewIds.error_view);
            if (errorView == null) {
                return;
            }
            final boolean playerInstalled = PackageUtils.isInstalled(
                    AppContextHolder.getContext(), "video.player.videoplayer");
            final TextView errorTitle = (TextView)
                    errorView.findViewById(PlayerViewIds.error_title);
            TextView errorButton = (TextView)
                    errorView.findViewById(PlayerViewIds.error_button);
            errorTitle.setText(PlayerStrings.error_title);
            if (activity.isExternalLaunch()) {
                errorButton.setText(PlayerStrings.close);
            } else {
                errorButton.setText(playerInstalled
                        ? PlayerStrings.open_in_player
                        : PlayerStrings.download);
            }
            errorButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (activity == null || activity.isFinishing() == true) return;
                    if (activity.isExternalLaunch()) {
                        activity.finish();
                        return;
                    }
                    // Handing off to the installed package finishes the page. If the handoff
                    // fails, the store link is opened before finishing.
                    if (playerInstalled == true && WebsiteCache.openWithPackage("video.player.videoplayer",
                            activity, videoPath, "video/*")) {
                        activity.finish();
                        return;
                    }
                    if (activity.isExternalLaunch() == false) {
                        WebsiteCache.openStoreLink(activity, "video.player.videoplayer", "%26utm_medium%3DPlayError");
                    }
                    activity.finish();
                }
            });
        }
        fallbackShown = true;
        errorView.setVisibility(View.VISIBLE);
    }


    /**
     * Reopens the source at seekPosition when needsReload is set or the state is 299. It then
     * clears the error UI, keeps the screen awake, starts playback and reports the current item
     * id, or 0 without a playlist item.
     */
    public PlayerPage startPlayback() {
        if (needsReload || playState == 299) {
            videoView.createRenderView(2, currentItem());
            videoView.setVideoPath(videoPath, null);
            videoView.seekTo(seekPosition);
            needsReload = false;
        }
        hideBuffering();
        activity.setKeepAwake(true);
        activity.acquireWakeLock();
        videoView.start();

        PlayItem item = currentItem();
        activity.reportPlaying(item != null ? item.id : 0L);
        return this;
    }

    /**
     * index must be valid for OrientationUtils.ORIENTATION_VALUES. The icon and label arrays are
     * read with the same index.
     */
    public PlayerPage setOrientation(int index) {
        this.orientationIndex = index;
        activity.setRequestedOrientation(
                OrientationUtils.ORIENTATION_VALUES[index]);
        orientationButton.setImageResource(
                OrientationUtils.ORIENTATION_ICONS[index]);
        orientationLabel.setText(
                OrientationUtils.ORIENTATION_LABELS[index]);
        return this;
    }

    /**
     * A null or empty list is ignored and leaves the playlist button as it was. The list is stored
     * by reference, so savePosition's progress updates land in the caller's items.
     */
    public PlayerPage setPlaylist(String title, ArrayList<PlayItem> items, int index) {
        if (items == null || items.isEmpty()) {
            return this;
        }
        this.playlistButton.setVisibility(View.VISIBLE);
        this.playlistButton.setOnClickListener(clickListener);

        this.playlist = items;
        this.playlistTitle = title;
        this.playlistIndex = index;

        if (playlistPanel != null) {
            TextView tv_listtitle = (TextView)playlistPanel.findViewById(PlayerViewIds.playlist_title);
            TextView tv_listnum = (TextView)playlistPanel.findViewById(PlayerViewIds.playlist_count);
            tv_listtitle.setText(title);
            tv_listnum.setText(String.valueOf(items.size()));
        }
        return this;
    }

    /**
     * Shows the speed list for the current orientation, tags each option with its speed and
     * highlights the one equal to the player's current speed. In landscape only the text colour
     * marks the selection. adType is hidden while the panel is open.
     */
    void updateSpeedButtons() {
        if (this.videoView == null)
            return;
        final float speed = videoView.getPlaySpeed();
        if (ScreenUtils.isPortrait(activity)) {
            activity.findViewById(PlayerViewIds.speed_list_portrait).setVisibility(View.VISIBLE);
            activity.findViewById(PlayerViewIds.speed_list_landscape).setVisibility(View.GONE);

            TextView speed05Tv = (TextView) activity.findViewById(PlayerViewIds.speed_0_5_portrait);
            speed05Tv.setTag(0.5f);
            speed05Tv.setOnClickListener(speedClickListener);


            TextView speed1Tv = (TextView) activity.findViewById(PlayerViewIds.speed_1_portrait);
            speed1Tv.setTag(1f);
            speed1Tv.setOnClickListener(speedClickListener);

            TextView speed125Tv = (TextView) activity.findViewById(PlayerViewIds.speed_1_25_portrait);
            speed125Tv.setTag(1.25f);
            speed125Tv.setOnClickListener(speedClickListener);

            TextView speed15Tv = (TextView) activity.findViewById(PlayerViewIds.speed_1_5_portrait);
            speed15Tv.setTag(1.5f);
            speed15Tv.setOnClickListener(speedClickListener);

            TextView speed2Tv = (TextView) activity.findViewById(PlayerViewIds.speed_2_portrait);
            speed2Tv.setTag(2f);
            speed2Tv.setOnClickListener(speedClickListener);

            TextView speed4Tv = (TextView) activity.findViewById(PlayerViewIds.speed_4_portrait);
            speed4Tv.setTag(4f);
            speed4Tv.setOnClickListener(speedClickListener);

            speed05Tv.setTextColor(speed == 0.5f ? activity.getResources().getColor(Colors.speed_selected) : Color.WHITE);
            speed1Tv.setTextColor(speed == 1f ? activity.getResources().getColor(Colors.speed_selected) : Color.WHITE);
            speed125Tv.setTextColor(speed == 1.25f ? activity.getResources().getColor(Colors.speed_selected) : Color.WHITE);
            speed15Tv.setTextColor(speed == 1.5f ? activity.getResources().getColor(Colors.speed_selected) : Color.WHITE);
            speed2Tv.setTextColor(speed == 2f ? activity.getResources().getColor(Colors.speed_selected) : Color.WHITE);
            speed4Tv.setTextColor(speed == 4f ? activity.getResources().getColor(Colors.speed_selected) : Color.WHITE);

            speed05Tv.setBackgroundResource(speed == 0.5f ? Drawables.bg_speed_selected : Drawables.bg_speed_unselected);
            speed1Tv.setBackgroundResource(speed == 1f ? Drawables.bg_speed_selected : Drawables.bg_speed_unselected);
            speed125Tv.setBackgroundResource(speed == 1.25f ? Drawables.bg_speed_selected : Drawables.bg_speed_unselected);
            speed15Tv.setBackgroundResource(speed == 1.5f ? Drawables.bg_speed_selected : Drawables.bg_speed_unselected);
            speed2Tv.setBackgroundResource(speed == 2f ? Drawables.bg_speed_selected : Drawables.bg_speed_unselected);
            speed4Tv.setBackgroundResource(speed == 4f ? Drawables.bg_speed_selected : Drawables.bg_speed_unselected);
        } else {
            activity.findViewById(PlayerViewIds.speed_list_portrait).setVisibility(View.GONE);
            activity.findViewById(PlayerViewIds.speed_list_landscape).setVisibility(View.VISIBLE);
            TextView speed05Tv = (TextView) activity.findViewById(PlayerViewIds.speed_0_5_landscape);
            speed05Tv.setTag(0.5f);
            speed05Tv.setOnClickListener(speedClickListener);

            TextView speed1Tv = (TextView) activity.findViewById(PlayerViewIds.speed_1_landscape);
            speed1Tv.setTag(1f);
            speed1Tv.setOnClickListener(speedClickListener);

            TextView speed125Tv = (TextView) activity.findViewById(PlayerViewIds.speed_1_25_landscape);
            speed125Tv.setTag(1.25f);
            speed125Tv.setOnClickListener(speedClickListener);

            TextView speed15Tv = (TextView) activity.findViewById(PlayerViewIds.speed_1_5_landscape);
            speed15Tv.setTag(1.5f);
            speed15Tv.setOnClickListener(speedClickListener);

            TextView speed2Tv = (TextView) activity.findViewById(PlayerViewIds.speed_2_landscape);
            speed2Tv.setTag(2f);
            speed2Tv.setOnClickListener(speedClickListener);

            TextView speed4Tv = (TextView) activity.findViewById(PlayerViewIds.speed_4_landscape);
            speed4Tv.setTag(4f);
            speed4Tv.setOnClickListener(speedClickListener);

            speed05Tv.setTextColor(speed == 0.5f ? activity.getResources().getColor(Colors.speed_selected) : Color.WHITE);
            speed1Tv.setTextColor(speed == 1f ? activity.getResources().getColor(Colors.speed_selected) : Color.WHITE);
            speed125Tv.setTextColor(speed == 1.25f ? activity.getResources().getColor(Colors.speed_selected) : Color.WHITE);
            speed15Tv.setTextColor(speed == 1.5f ? activity.getResources().getColor(Colors.speed_selected) : Color.WHITE);
            speed2Tv.setTextColor(speed == 2f ? activity.getResources().getColor(Colors.speed_selected) : Color.WHITE);
            speed4Tv.setTextColor(speed == 4f ? activity.getResources().getColor(Colors.speed_selected) : Color.WHITE);
        }
        if (adType != null && adType.isShowing()) {
            adType.hide();
        }
    }

    /**
     * Does nothing while playing. When PackageUtils.hasFlag finds 2 in flag, it also seeks to
     * seekPosition after starting.
     */
    public void resumeIfPaused(int flag) {
        if (this.videoView.isPlaying()) return;
        startPlayback();
        if (PackageUtils.hasFlag(flag, 2)) {
            videoView.seekTo(seekPosition);
        }
    }


    public PlayerPage setTitle(String title) {
        this.title = title;
        this.titleView.setText(title);
        return this;
    }

    public PlayerPage setSavedPosition(long position) {
        this.savedPosition = position;
        return this;
    }


    /**
     * Handles the start-over action: it seeks to 0 only if path is still the current source, then
     * shows adType and arms auto-hide.
     */
    public void onResumeItem(String path) {
        if(!TextUtils.equals(videoPath, path)) return;
        XVideoView videoView = this.videoView;
        if(videoView != null) videoView.seekTo(0);
        adType.show();
        scheduleHide();
    }

    /**
     * Part of PermissionUtils.ControlCallback; it gives the same result as the on-screen next
     * button, without the analytics.
     */
    @Override
    public void onNext() {
        if (!playNext(true))
            activity.showMessage(PlayerStrings.no_next);
    }

    /**
     * Pauses if playing, releases the wake lock and shows the bars unless locked. A video that is
     * already paused is left as it is.
     */
    @Override
    public void onPauseRequest() {
        if (togglePause()){
            this.activity.setKeepAwake(false);
            this.activity.releaseWakeLock();
            if (locked == false) showControls(false);
        }
    }

    /**
     * Pauses when playing; otherwise resumes and arms auto-hide, so one call flips the state.
     */
    @Override
    public void onToggle() {
        if (togglePause()){
            this.activity.setKeepAwake(false);
            this.activity.releaseWakeLock();
            if (!locked) showControls(false);
        } else {
            resumeIfPaused(0);
            scheduleHide();
        }
    }

    @Override
    public void onPlay() {
        resumeIfPaused(0);
        scheduleHide();
    }

    /**
     * Behaves like onPauseRequest: the player is paused, not stopped, so its position and source
     * are kept.
     */
    @Override
    public void onStop() {
        if (togglePause()){
            this.activity.setKeepAwake(false);
            this.activity.releaseWakeLock();
            if (locked == false)
                showControls(false);
        }
    }

    @Override
    public void onPrevious() {
        if (!playPrevious(true)) activity.showMessage(PlayerStrings.no_previous);
    }

    /**
     * Only ever pauses. It returns whether it did, so callers know to resume otherwise.
     */
    public boolean togglePause() { // 暂停
        if (videoView.isPlaying()) {
            pausePlayback(true);
            return true;
        }
        return false;
    }

    /**
     * Clears the current-title text only when the path actually changes. The new source is
     * prepared either way, so setting the same path also forces a reload.
     */
    public PlayerPage setVideoPath(String videoPath) {
        if(!TextUtils.equals(this.videoPath, videoPath)) {
            currentTitleView.setText(null);
        }
        this.videoPath = videoPath;
        prepareNewSource();
        return this;
    }

    /**
     * 设置控制器管理器
     */

    public PlayerPage setListener(ControllerListener controllerListener) {
        this.controllerListener = controllerListener;
        return this;
    }

    /**
     * 设置上次播放位置
     */

    public PlayerPage setSeekPosition(int seekPosition) {
        this.seekPosition = seekPosition;
        return this;
    }

    public View getTouchArea() {
        return touchArea;
    }

    /**
     * Also forces the centre play button's visibility right away; setControlsVisible respects
     * overlayHidden from then on.
     */
    public PlayerPage setShowNext(boolean flag) {
        overlayHidden = flag;
        centerPlayButton.setVisibility(flag ? View.GONE : View.VISIBLE);
        return this;
    }

    public PlayerPage hideMoreButton(boolean hide) {
        moreButton.setVisibility(hide ? View.GONE : View.VISIBLE);
        return this;
    }

    public PlayerPage setFlag(boolean flag) {
        return this;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    /**
     * Closing an open playlist consumes the press. While locked, the first press shows a hint and
     * is consumed; another press within 2 s returns false so the activity handles it.
     */
    public boolean onBackPressed() {
        if(this.hidePlaylist(true))return true;
        if(locked) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastBackPressMs) > 2000) {
                activity.showMessage(PlayerStrings.press_back_again);
                lastBackPressMs = currentTime;
                return true;
            }
        }
        return false;
    }

    /**
     * On a real orientation flip, an open playlist is re-docked without animation and kept open,
     * and popups anchored to old positions are dismissed. The control margins are checked on every
     * call.
     */
    public void onConfigChanged(Configuration config) {
        boolean bool = config.orientation == Configuration.ORIENTATION_PORTRAIT;
        if (bool != isPortrait) {
            isPortrait = bool;
            if (hidePlaylist(false)) {
                showPlaylist(false);
                cancelHide();
            }
            if (repeatHintPopup != null && repeatHintPopup.isShowing()) {
                repeatHintPopup.dismiss();
                repeatHintPopup = null;
            }
            if (moreMenu != null && moreMenu.isShowing()) {
                moreMenu.dismiss();
                moreMenu = null;
            }
        }
        applyControlMargins();
    }

    /**
     * destroyed makes the callbacks and handler messages return early. Pending messages and
     * runnables are removed before the player stops.
     */
    public void onDestroyView() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        videoView.setOnVideoFrameRenderedListener(null);
        videoView.stopPlayback();
    }
    /**
     * Volume keys change the level by one from the cached system volume, clamped to 0 to 2 ×
     * maxVolume. The bar shows at most maxVolume and is hidden after 1 s through
     * MSG_SEEK_COMPLETE. Other keys return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            return false;
        }
        cacheVolume();
        int volume = lastVolume + ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) ? -1 : 1);
        if (volume > maxVolume << 1) volume = maxVolume << 1;
        else if (volume < 0) volume = 0;
        setVolume(volume);
        setVolumeBar(volume > maxVolume ? maxVolume : volume);
        handler.removeMessages(MSG_SEEK_COMPLETE);
        handler.sendEmptyMessageDelayed(MSG_SEEK_COMPLETE, 1000);
        return true;
    }

    /**
     * Stores the brightness in preferences when finishing. A prepared view is only paused.
     * Otherwise the play state, the position and the skip flag are captured for onResume, and
     * progress is saved unless playback has already ended.
     */
    public void onPause() {
        if (activity.isFinishing()) {
            PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext()).edit().putFloat("brightness", activity.getWindow().getAttributes().screenBrightness).apply();
        }
        videoView.disableAutoOpen();
        if (ignoreNextPause) {
            ignoreNextPause = false;
            return;
        }
        ignoreNextPause = false;
        if (videoView.isPrepared()) {
            cancelHide();
            videoView.pausePlayback();
            return;
        }
        skipPlaybackOnResume = videoView.shouldSkipPlayback();
        cancelHide();
        wasPlaying = Boolean.valueOf(videoView.isPlaying());
        currentPositionMs();
        if (!playbackEnded) {
            savePosition((long) seekPosition);
        }
        videoView.pausePlayback();
    }

    /**
     * Acts only after onPause captured wasPlaying. The stored position is reapplied. A paused
     * video is paused again, or, without a surface, started until its first frame renders. adType
     * shows while paused and hides while playing, and mute is reapplied.
     */
    public void onResume() {
        cacheVolume();
        videoView.enableAutoOpen();
        if (wasPlaying != null) {
            videoView.startPlayback();
            if (!(skipPlaybackOnResume || wasPlaying)) {
                needsReload = true;
            }
            videoView.seekTo(seekPosition);
            if (!wasPlaying) {
                if (!videoView.hasNoSurface()) {
                    pausePlayback(false);
                } else {
                    awaitingFirstFrame = true;
                    startPlayback();
                }
            }
            if (!wasPlaying) {
                adType.show();
            } else {
                adType.hide();
            }
            videoView.setVolume(muted ? 0.0F : 1.0F);
        }
    }

    /**
     * Saves the position and the playlist index, storing -1 for the index when there is no
     * playlist.
     */
    public void onSaveState(Bundle bundle) {
        bundle.putInt("jfkvof1", this.seekPosition);
        bundle.putInt("jfkonkf2", (this.playlist == null || this.playlist.isEmpty()) ? -1 : this.playlistIndex);
    }

    /**
     * Pinch zoom of the video view between 0.25× and 8×. The scale is applied, and a percentage
     * toast shown, only when the rounded percent changes: a factor of 1.1 from 1.0 gives 110%.
     */
    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        private float currentScale = 1.0F;
        private int lastPercent = 100;
        private ScaleGestureDetector detector = new ScaleGestureDetector(PlayerPage.this.videoView.getContext(), this);

        private ScaleListener() {
            this.detector.setQuickScaleEnabled(false);
        }

        /**
         * playItem calls this for each item. The view is rescaled only when it was not already at
         * 100%.
         */
        private void resetScale() {
            this.currentScale = 1.0f;
            if (this.lastPercent != 100) {
                this.lastPercent = 100;
                PlayerPage.this.videoView.setScaleX(this.currentScale);
                PlayerPage.this.videoView.setScaleY(this.currentScale);
            }
        }

        private void applyScale(float f) {
            if (Float.isNaN(f)) {
                return;
            }
            PlayerPage.this.videoView.setScaleX(f);
            PlayerPage.this.videoView.setScaleY(f);
        }

        private int toPercent(float f) {
            return Math.round(f * 100.0f);
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            // A locked screen refuses pinch gestures.
            return !PlayerPage.this.locked;
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            this.currentScale *= scaleGestureDetector.getScaleFactor();
            if (this.currentScale > 8.0f) {
                this.currentScale = 8.0f;
            } else if (this.currentScale < 0.25f) {
                this.currentScale = 0.25f;
            }
            int percent = toPercent(this.currentScale);
            if (this.lastPercent != percent) {
                this.lastPercent = percent;
                applyScale(this.currentScale);
                PlayerPage.this.showScaleToast(true, percent + "%");
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        }
    }

    /**
     * Entry point for touches on the root layout. Each sequence starts fresh on a down event, is
     * split between the scale detector and the gesture detector, and ends with endSeek on release.
     */
    private class TouchListener implements View.OnTouchListener {
        private final GestureDetector gestureDetector;
        private boolean scaling;
        private boolean gestureActive;
        private boolean ignoreTouch;

        private TouchListener() {
            this.gestureDetector = new GestureDetector(PlayerPage.this.context, new GestureListener());
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (PlayerPage.this.destroyed) {
                return false;
            }
            boolean handled = false;
            if (event.getAction() == 0) {
                this.ignoreTouch = false;
                this.scaling = false;
                this.gestureActive = false;
            }
            if (this.ignoreTouch) {
                return false;
            }
            // Once a seek, volume or brightness gesture runs, the scale detector is no longer fed,
            // so one gesture cannot turn into a pinch midway.
            if (!this.gestureActive) {
                PlayerPage.this.scaleListener.detector.onTouchEvent(event);
            }
            // A pinch ends any seek, and the remaining events of the sequence no longer reach the
            // gesture detector.
            if (!this.gestureActive && PlayerPage.this.scaleListener.detector.isInProgress()) {
                PlayerPage.this.endSeek();
                this.scaling = true;
            } else if (!this.scaling && event.getPointerCount() <= 1) {
                handled = this.gestureDetector.onTouchEvent(event);
            }
            // The action is masked so that pointer-index bits do not hide a release, and endSeek
            // commits whatever the gesture queued.
            if ((event.getAction() & 255) == 1) {
                PlayerPage.this.endSeek();
            }
            return handled;
        }
    }

    /**
     * Horizontal scrolls seek. Vertical scrolls change volume on the right half and brightness on
     * the left half. Direction and side are fixed at the first scroll of each touch.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean scrollStarted;
        private boolean scrolledOnce;
        private boolean horizontalScroll;
        private boolean rightSide;

        private GestureListener() {
        }


        @Override
        public boolean onDown(MotionEvent ev) {
            this.scrollStarted = true;
            this.scrolledOnce = false;
            return super.onDown(ev);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            if (PlayerPage.this.destroyed) {
                return false;
            }
            if (!PlayerPage.this.hidePlaylist(true)) {
                if (PlayerPage.this.adType.isShowing()) {
                    PlayerPage.this.adType.hide();
                } else {
                    PlayerPage.this.adType.setLocked(PlayerPage.this.locked);
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float distY;
            if (PlayerPage.this.destroyed) {
                return false;
            }
            if (!PlayerPage.this.locked) {
                // Totals are measured from the down event e1 rather than per event, which is why
                // the volume and brightness bases are captured once per drag.
                float currentX = e1.getX();
                distY = currentX - e2.getX();
                float distY2 = e1.getY() - e2.getY();

                if (this.scrollStarted) {
                    this.horizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
                    // The side is decided by where the drag began relative to half the screen
                    // width. The right side refreshes lastVolume before the first change.
                    boolean z = currentX > ((float) PlayerPage.this.context.getResources().getDisplayMetrics().widthPixels) * 0.5f;
                    this.rightSide = z;
                    if (z) {
                        PlayerPage.this.cacheVolume();
                    }
                    this.scrollStarted = false;
                }
                if (this.horizontalScroll) {
                    // The sign is flipped so that a rightward drag gives a positive, forward seek.
                    float seek = ScreenUtils.normalizeScroll(AppContextHolder.getContext(), -distY, PlayerPage.this.isPortrait);
                    PlayerPage.this.seekByGesture(seek);
                } else {
                    // An upward drag gives a positive fraction of the view height.
                    float percentage = distY2 / ((float) PlayerPage.this.videoView.getHeight());
                    if (this.rightSide) {
                        PlayerPage.this.adjustVolumeGesture(percentage);
                        if (!this.scrolledOnce) {
                            this.scrolledOnce = true;
                        }
                    } else {
                        PlayerPage.this.adjustBrightness(percentage);
                        if (!this.scrolledOnce) {
                            this.scrolledOnce = true;
                        }
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap toggles play and pause, except when locked or when it lands below the
            // top of the control panel.
            if (PlayerPage.this.locked) {
                return super.onDoubleTap(e);
            }
            if (PlayerPage.this.controlsPanel != null && PlayerPage.this.controlsPanel.getTop() < e.getY()) {
                return super.onDoubleTap(e);
            }
            if (PlayerPage.this.togglePause()) {
                PlayerPage.this.activity.setKeepAwake(false);
                PlayerPage.this.activity.releaseWakeLock();
            } else {
                PlayerPage.this.activity.setKeepAwake(true);
                PlayerPage.this.activity.acquireWakeLock();
                PlayerPage.this.resumeIfPaused(0);
            }
            return true;
        }


    }

    /**
     * Binds playlist items and highlights the one whose path equals videoPath. A click stops the
     * current item and plays the chosen one directly, then closes the panel.
     */
    private class PlaylistAdapter extends RecyclerView.Adapter<ItemHolder>
            implements View.OnClickListener {

        @Override
        public int getItemCount() {
            return playlist == null ? 0 : playlist.size();
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(Layouts.item_player_list, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            PlayItem item = playlist.get(position);
            String path = item == null ? null : item.path;
            String title = item == null ? null : item.title;

            boolean playing = TextUtils.equals(path, videoPath);
            holder.titleText.setText(title);
            holder.titleText.setTextColor(activity
                    .getColor(playing
                            ? Colors.item_playing
                            : Colors.item_normal));
            // The duration column is formatted from item.size, which savePosition overwrites with
            // the player's duration.
            holder.durationText.setText(item == null
                    ? null
                    : WebsiteCache.formatDuration(item.size));
            holder.itemView.setBackgroundResource(playing
                    ? Drawables.bg_item_playing
                    : Drawables.bg_item);
            // Row thumbnails are keyed by a ThumbnailKey built from the path and size. A null item
            // loads an empty model.
            Glide.with(activity)
                    .asBitmap()
                    .load(item == null
                            ? ""
                            : item.path)
                    .dontAnimate()
                    .signature(new ThumbnailKey(
                            item == null
                                    ? ""
                                    : item.path,
                            context,
                            item == null
                                    ? 0L
                                    : item.size))
                    .into(holder.thumbnail);
            // onClick reads the row position back from this tag.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (activity.isFinishing()) {
                return;
            }
            if (!(view.getTag() instanceof Integer)) {
                return;
            }
            Analytics.track("PlayPage", "PlayList/Play");
            int newIndex = (Integer) view.getTag();
            // Items without a path are ignored, so the current item keeps playing.
            PlayItem video = playlist.get(newIndex);
            if (video == null || video.path == null) {
                return;
            }
            stopCurrentPlayback();
            playlistIndex = newIndex;
            playItem(video);
            hidePlaylist(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the title, thumbnail and duration views of one playlist row.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final ImageView thumbnail;

        public final TextView durationText;
        public ItemHolder(View itemView) {
            super(itemView);
            this.titleText = itemView.findViewById(PlayerViewIds.item_title);
            this.thumbnail = itemView.findViewById(PlayerViewIds.item_thumb);
            // Clips the thumbnail to its view outline.
            this.thumbnail.setClipToOutline(true);
            this.durationText = itemView.findViewById(PlayerViewIds.item_duration);
        }
    }
}
