/*
 * Hosts a video render view inside a FrameLayout and drives one IMediaPlayer through the
 * MediaController.MediaPlayerControl calls. Opening needs both a source URI and a live render
 * surface: setVideoPath stores the URI, and either that call or the render callback's
 * onSurfaceCreated (when auto-open is on) runs openVideo, whichever comes last. currentState
 * follows what the player has reached, while targetState keeps what the caller asked for. Because
 * of this, start, pause and seekTo issued too early are remembered and later carried out by the
 * prepared and surface-changed callbacks. createRenderView and setRenderView swap the render view,
 * moving the callback, the stored video geometry and an optional text overlay to the new one.
 */
package androidx.appcompat.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.PlayItem;
import com.torsavia.inplayer.widget.SurfaceRenderView;
import com.torsavia.inplayer.widget.TextureRenderView;
import helper.PlayerHelper;
import media.IMediaPlayer;
import player.MediaPlayerAdapter;
import render.IRenderView;
import res.Ids;
import res.Layouts;
import text.TextHelper;
import track.TrackInfo;
import ui.PlayerActivity;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class XVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
    /**
     * Only the first entry is read; it seeds aspectMode, which is passed to setAspectRatio on each
     * render view.
     */
    private static final int[] aspectModes = new int[]{0, 1, 2, 3, 4, 5};

    private final int surfaceType = 1;

    private String logTag = "XVideoView";
    private Context appContext;
    private Uri videoUri;
    private String videoPath;
    private Map<String, String> headers;
    private IRenderView renderView;
    // Player states: 299 error, 300 idle, 301 preparing, 302 prepared,
    // 303 started, 304 paused, 305 playback completed.
    private int currentState = 300;
    /**
     * Uses the same codes as currentState. start, pause and seekTo update it even before a player
     * is ready, so onPrepared and onSurfaceChanged can act on the request later.
     */
    private int targetState = 300;
    private int videoWidth;
    private int videoHeight;
    /**
     * Last size reported by onSurfaceChanged; it is compared with the video size when the render
     * view waits for a resize.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Sample aspect ratio from the player; setRenderView forwards it only when both parts are
     * positive.
     */
    private int videoSarNum;
    private int videoSarDen;
    /**
     * Pending seek in milliseconds, where 0 means none, so a seek to 0 cannot be deferred.
     * Example: seekTo(5000) while preparing stores 5000; onPrepared then calls seekTo(5000) in
     * state 302, which seeks and resets this to 0.
     */
    private int seekWhenPrepared;
    /**
     * When false, a newly created surface only rebinds an existing player and never opens the
     * video itself.
     */
    private boolean autoOpenOnSurface = true;
    private int videoRotation;
    /**
     * Stored so that each player created by openVideo starts at the last volume set.
     */
    private float volume = 1.0f;
    private RelativeLayout overlayLayout;
    private IMediaPlayer.OnCompletionListener userCompletionListener;
    private IMediaPlayer.OnPreparedListener userPreparedListener;
    private IMediaPlayer.OnErrorListener userErrorListener;
    private IMediaPlayer.OnInfoListener userInfoListener;
    private IMediaPlayer.OnTimedTextListener userTimedTextListener;
    private int aspectIndex = 0;
    private int aspectMode = aspectModes[0];
    private IMediaPlayer.OnVideoFrameRenderedListener userVideoFrameListener;
    private boolean isMuted = false;
    /**
     * When true, onSurfaceChanged ignores size reports, so neither the surface size nor a deferred
     * start is updated.
     */
    private boolean renderSuspended = false;

    /**
     * Set in onSurfaceCreated and cleared in onSurfaceDestroyed; openVideo does nothing while it
     * is null.
     */
    private IRenderView.SurfaceHolder surfaceHolder = null;
    private IMediaPlayer mediaPlayer = null;
    private boolean canPause = true;
    private boolean canSeekBackward = true;
    private boolean canSeekForward = true;
    private int bufferPercentage;
    /**
     * Wall-clock millisecond stamps taken when an open starts, when preparation completes and when
     * a seek is issued.
     */
    private long openStartTime = 0;
    private long preparedTime = 0;
    private long seekStartTime = 0;
    private long lastUpdateTime = 0;

    // Callback wired to the render surface lifecycle. Binds the player to new
    // surfaces and starts playback once the surface fits the video.
    IRenderView.Callback renderCallback = new IRenderView.Callback() {
        @Override
        public void onSurfaceDestroyed(IRenderView.SurfaceHolder holder) {
            // Events from a render view that has since been replaced are ignored, so an old
            // surface cannot clear or rebind the current player.
            if (holder.getRenderView() != renderView) {
                return;
            }
            // With the holder gone, openVideo returns early until a new surface arrives;
            // clearDisplay detaches the player from the destroyed surface.
            surfaceHolder = null;
            clearDisplay();
        }

        @Override
        public void onSurfaceChanged(IRenderView.SurfaceHolder holder, int format, int width, int height) {
            if (holder.getRenderView() != renderView) {
                return;
            }

            if (renderSuspended) {
                return;
            }

            surfaceWidth = width;
            surfaceHeight = height;
            // Playback resumes only if the caller asked to play. If the render view waits for a
            // resize, the surface must match the video exactly; for example, a 1920x1080 video
            // starts only when the surface reports 1920x1080.
            boolean isValidState = (targetState == 303);
            boolean hasValidSize = !renderView.shouldWaitForResize() || (videoWidth == width && videoHeight == height);
            if (mediaPlayer != null && isValidState && hasValidSize) {
                // The pending seek runs before start. If the player is still not in a playback
                // state, seekTo simply stores the value again.
                if (seekWhenPrepared != 0) {
                    seekTo(seekWhenPrepared);
                }
                start();
            }
        }

        @Override
        public void onSurfaceCreated(IRenderView.SurfaceHolder holder, int width, int height) {
            if (holder.getRenderView() != renderView) {
                return;
            }

            // The holder must be stored before openVideo, because openVideo returns early while
            // surfaceHolder is null.
            surfaceHolder = holder;
            if (mediaPlayer != null) {
                bindRenderView(mediaPlayer, holder);
            } else {
                if (autoOpenOnSurface) {
                    openVideo();
                    // mediaPlayer stays null when openVideo returns early because no URI has been
                    // set yet.
                    if (mediaPlayer != null) {
                        bindRenderView(mediaPlayer, holder);
                    }
                }
            }
        }

        @Override
        public void onRenderReady() {
            if (userVideoFrameListener != null) {
                userVideoFrameListener.onVideoFrameRendered();
            }
        }
    };

    // Reads the new video size and sample aspect ratio from the player and
    // updates the layout.
    IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            // The size and aspect ratio are read back from the player rather than taken from the
            // callback arguments; updateVideoLayout skips zero sizes.
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            videoSarNum = mp.getVideoSarNum();
            videoSarDen = mp.getVideoSarDen();
            updateVideoLayout();
        }
    };

    // Called when the player is prepared. Applies a pending seek, the play
    // speed and the video size, then starts playback if it was requested.
    IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            preparedTime = System.currentTimeMillis();
            // State 302 makes isInPlaybackState true, so the seekTo and start calls below act on
            // the player instead of being deferred again.
            currentState = 302;
            if (userPreparedListener != null) {
                userPreparedListener.onPrepared(mediaPlayer);
            }
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            // A local copy is kept because seekTo resets seekWhenPrepared to 0 once it seeks; the
            // copy still decides the paused branch further down.
            int seekToPosition = seekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }

            // The speed picked in the player (and shown on its speed button) applies to each new source.
            mediaPlayer.setPlaySpeed(PlayerActivity.playSpeed);
            // With an unknown or zero video size there is no surface check: playback starts at
            // once if it was requested, and the render view is left untouched.
            if (videoWidth == 0 || videoHeight == 0) {
                if (targetState == 303) {
                    start();
                }
                return;
            }

            if (renderView != null) {
                renderView.setVideoSize(videoWidth, videoHeight);
                renderView.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
                boolean surfaceWaitForResize = renderView.shouldWaitForResize();
                // If the surface does not match yet, nothing starts here; onSurfaceChanged calls
                // start once a matching size arrives.
                if (!surfaceWaitForResize || (surfaceWidth == videoWidth && surfaceHeight == videoHeight)) {
                    if (targetState == 303) {
                        start();
                    } else if (!isPlaying() && (seekToPosition == 0)) {
                        getCurrentPosition();
                    }
                }
            }
        }
    };

    // Marks playback as completed and notifies the user completion and info
    // listeners.
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        public void onCompletion(IMediaPlayer mp) {
            // Both states become 305, so a later surface change will not restart playback. Because
            // 305 still counts as a playback state, an explicit start() can restart it.
            currentState = 305;
            targetState = 305;
            if (userCompletionListener != null) {
                userCompletionListener.onCompletion(mediaPlayer);
            }
            if (userInfoListener != null) {
                // After the completion callback, the user info listener also receives code 305
                // with an extra of 0.
                userInfoListener.onInfo(mediaPlayer, 305, 0);
            }
        }
    };

    // Forwards info events and applies rotation changes (info code 10001)
    // to the render view.
    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
            // Every info code is forwarded before local handling, and the event is always reported
            // as handled.
            if (userInfoListener != null) {
                userInfoListener.onInfo(mp, arg1, arg2);
            }
            switch (arg1) {
                case 10001:
                    // The rotation is remembered so that setRenderView can apply it to a
                    // replacement render view.
                    videoRotation = arg2;
                    if (renderView != null) {
                        renderView.setVideoRotation(arg2);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        // Moves the view to the error state and forwards the error to the
        // user error listener.
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            // State 299 makes isInPlaybackState false, so until the next openVideo, start, pause
            // and seekTo only record intent.
            currentState = 299;
            targetState = 299;
            if (userErrorListener != null) {
                userErrorListener.onError(mediaPlayer, framework_err, impl_err);
            }
            return true;
        }
    };
    // No-op listeners registered on every new player.
    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
    };

    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
    };

    private IMediaPlayer.OnTimedTextListener timedTextListener = new IMediaPlayer.OnTimedTextListener() {
    };

    /**
     * This is the only constructor, the two-argument form used for layout inflation.
     */
    public XVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public boolean shouldSkipPlayback() {
        return false;
    }

    private void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    /**
     * True only in state 301, the span between a successful openVideo and onPrepared.
     */
    public boolean isPrepared() {
        return currentState == 301;
    }

    public boolean hasNoSurface() {
        return surfaceHolder == null;
    }

    /**
     * After this call, playback of a new surface needs an explicit setVideoPath, which calls
     * openVideo directly.
     */
    public void disableAutoOpen() {
        autoOpenOnSurface = false;
    }

    public void enableAutoOpen() {
        autoOpenOnSurface = true;
    }

    public void pausePlayback() {
        pause();
    }

    public void startPlayback() {
        start();
    }

    /**
     * Passing false keeps the caller's request; openVideo does this so that a start() issued
     * before the surface existed still runs after preparation. Audio focus is abandoned with the
     * same null listener used when it was requested.
     */
    public void releasePlayer(boolean clearTargetState) {
        if (mediaPlayer != null) {
            PlayerHelper.release(mediaPlayer, videoPath, true);
            mediaPlayer = null;
            currentState = 300;
            if (clearTargetState) {
                targetState = 300;
            }
            AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(null);
        }
    }

    /**
     * The pending seek is cleared before opening, so a value from setSeekWhenPrepared must be set
     * after this call to survive.
     */
    private void setVideoURI(Uri uri, Map<String, String> headers) {
        videoUri = uri;
        this.headers = headers;
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Sets video path.
     *
     * @param path the path of the video.
     */
    public void setVideoPath(String path, Map<String, String> headers) {
        videoPath = path;
        // path must not be null. A path beginning with "content" or "file:" is parsed as a URI;
        // any other path is treated as a file, so "/sdcard/a.mp4" becomes a file URI for that
        // path.
        if (path.startsWith("content") || path.startsWith("file:")) {
            setVideoURI(Uri.parse(path), headers);
        } else {
            File file = new File(path);
            setVideoURI(Uri.fromFile(file), headers);
        }
    }

    /**
     * Unlike releasePlayer, this stops the player first and always clears the requested state.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            PlayerHelper.release(mediaPlayer, videoPath, false);
            mediaPlayer = null;
            currentState = 300;
            targetState = 300;
            AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(null);
        }
    }

    private void onInitHook() {
    }

    private void initVideoView(Context context) {
        // The application context is stored and later used for audio manager lookups and the data
        // source.
        appContext = context.getApplicationContext();
        onInitHook();
        videoWidth = 0;
        videoHeight = 0;
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        currentState = 300;
        targetState = 300;
    }


    private void onOpenVideoStarted() {
    }

    // Attaches a prepared media player to the active render surface/texture.
    private void bindRenderView(IMediaPlayer mp, IRenderView.SurfaceHolder holder) {
        // A null holder detaches the player from any display instead of binding it.
        if (mp == null)
            return;
        if (holder == null) {
            mp.setDisplay(null);
            return;
        }
        holder.bindToMediaPlayer(mp);
    }

    private IMediaPlayer createMediaPlayer() {
        // Each call builds a new adapter; openVideo takes ownership and later frees it through
        // releasePlayer.
        IMediaPlayer mediaPlayer = new MediaPlayerAdapter(getContext());
        return mediaPlayer;
    }

    // Releases any previous player, creates a new one with this view's
    // listeners and starts preparing the current URI on the active surface.
    @TargetApi(23)
    private void openVideo() {
        // Both inputs are required, so opening waits for whichever of setVideoURI or
        // onSurfaceCreated supplies the last one.
        if (videoUri == null || surfaceHolder == null) {
            return;
        }

        // releasePlayer(false) frees the old player but keeps targetState, so a pending play
        // request carries over to the new source.
        releasePlayer(false);
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        try {
            // A SecurityException from the focus request is swallowed, so opening still goes on.
            audioManager.requestAudioFocus(null,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (SecurityException e) {
        }

        try {
            mediaPlayer = createMediaPlayer();
            getContext();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(completionListener, true);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnTimedTextListener(timedTextListener);
            mediaPlayer.setVolume(volume, volume);
            // Buffer progress starts from 0 for each new source.
            bufferPercentage = 0;
            // The data source is set before the surface is bound and the remaining options are
            // applied.
            mediaPlayer.setDataSource(appContext, videoUri, headers);
            bindRenderView(mediaPlayer, surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            openStartTime = System.currentTimeMillis();
            mediaPlayer.setWakeMode(appContext);
            // State 301 keeps isInPlaybackState false until onPrepared moves the view to 302.
            currentState = 301;
            onOpenVideoStarted();
        } catch (IOException ex) {
            // On failure, mediaPlayer still holds the failed instance, so the next releasePlayer
            // frees it. The user error listener receives framework code 1 with impl code 0.
            currentState = 299;
            targetState = 299;
            errorListener.onError(mediaPlayer, 1, 0);
        } catch (IllegalArgumentException ex) {
            currentState = 299;
            targetState = 299;
            errorListener.onError(mediaPlayer, 1, 0);
        }
    }

    private void updateVideoLayout() {
        // A zero width or height skips the update, so the render view keeps its previous size.
        if (videoWidth != 0 && videoHeight != 0) {
            if (renderView != null) {
                renderView.setVideoSize(videoWidth, videoHeight);
                renderView.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
            }
            requestLayout();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves touch handling to the parent and to other views.
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        return false;
    }

    private boolean isInPlaybackState() {
        // True for any state other than 299, 300 and 301 while a player exists, which covers 302
        // to 305; after onError sets 299 it returns false.
        if(mediaPlayer != null) {
            if(currentState != 299) {
                if(currentState != 300) {
                    if(currentState != 301) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean canPause() {
        return canPause;
    }

    @Override
    public boolean canSeekBackward() {
        return canSeekBackward;
    }

    @Override
    public boolean canSeekForward() {
        return canSeekForward;
    }

    @Override
    public int getAudioSessionId() {
        // Returns 0 when there is no player.
        return mediaPlayer == null ? 0 : mediaPlayer.getAudioSessionId();
    }

    @Override
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            // Returns the stored value, which openVideo resets to 0; it is 0 when there is no
            // player.
            return bufferPercentage;
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if(isInPlaybackState()) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        // Returns -1, not 0, while the player is absent, preparing, idle or failed.
        if(isInPlaybackState()) {
            return (int) mediaPlayer.getDuration();
        }
        return -1;
    }

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Gets the current play speed of the player.
     * @return the play speed, or 0 if there is no player
     */
    public float getPlaySpeed() {
        // Returns 0 when there is no player.
        if(mediaPlayer != null) {
            return mediaPlayer.getSpeed();
        }
        return 0f;
    }

    /**
     * Returns the tcpSpeed
     * @return always -1
     */
    public long getTcpSpeed() {
        return -1;
    }

    public TrackInfo[] getTrackInfo() {
        // Returns null when there is no player.
        if (mediaPlayer == null)
            return null;
        return mediaPlayer.getTrackInfo();
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public void pause() {
        if (isInPlaybackState()) {
            // currentState becomes 304 only if the player was really playing. targetState always
            // becomes 304, which cancels a pending start so that onPrepared will not begin
            // playback.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = 304;
            }
        }
        targetState = 304;
    }

    @Override
    public void seekTo(int msec) {
        // In a playback state the seek runs now and the pending value is cleared. Otherwise the
        // value is stored, so seekTo(0) before preparation clears any earlier pending seek.
        if (isInPlaybackState()) {
            seekStartTime = System.currentTimeMillis();
            mediaPlayer.seek(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        userCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        userErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        userInfoListener = l;
    }
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        userPreparedListener = l;
    }

    public void setOnTimedTextListener(IMediaPlayer.OnTimedTextListener l) {
        userTimedTextListener = l;
    }

    public void setOnVideoFrameRenderedListener(IMediaPlayer.OnVideoFrameRenderedListener l) {
        userVideoFrameListener = l;
    }

    public void setPlaySpeed(float speed) {
        // Has no effect without a player. onPrepared also sets each new player to
        // PlayerActivity.playSpeed, overriding a value set earlier.
        if(mediaPlayer != null) {
            mediaPlayer.setPlaySpeed(speed);
        }
    }

    public void setSeekWhenPrepared(int seekWhenPrepared) {
        this.seekWhenPrepared = seekWhenPrepared;
    }

    /**
     * Does nothing.
     * @param speed the play speed
     */
    public void setSpeed(float speed) {
    }

    public void setVolume(float leftVolume) {
        // The same value is used for both channels and stored for players created later.
        volume = leftVolume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, leftVolume);
        }
    }

    @Override
    public void start() {
        // Before preparation this only records the request; onPrepared or onSurfaceChanged then
        // calls start again.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = 303;
        }
        targetState = 303;
    }

    public void clearDisplay() {
        if(mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    // Creates/replaces the render view: type 0 removes it, types 1 and 2
    // create a new one (type 2 is bound to an existing player at once).
    public void createRenderView(int type, PlayItem renderWatermark) {
        // Type 0 only tears down the current view, and any type other than 0, 1 or 2 does nothing.
        // A type 1 view is not bound here; its surface is bound when renderCallback's
        // onSurfaceCreated fires.
        if(type == 0) {
            setRenderView(null, renderWatermark);
        } else if(type == 1) {
            SurfaceRenderView newRenderView = new SurfaceRenderView(getContext());
            setRenderView(newRenderView, renderWatermark);
        } else if(type == 2) {
            TextureRenderView boundRenderView = new TextureRenderView(getContext());
            if(mediaPlayer != null) {
                boundRenderView.getSurfaceHolder().bindToMediaPlayer(mediaPlayer);
                // A type 2 view copies the live player's size, aspect ratio and the stored aspect
                // mode at once.
                boundRenderView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                boundRenderView.setVideoSampleAspectRatio(mediaPlayer.getVideoSarNum(), mediaPlayer.getVideoSarDen());
                boundRenderView.setAspectRatio(aspectMode);
            }
            setRenderView(boundRenderView, renderWatermark);
        }
    }

    // Replaces the render view, optionally wrapping it in an overlay layout
    // that shows a text overlay next to the video.
    public void setRenderView(IRenderView renderView, PlayItem renderWatermark) {
        if (this.renderView != null) {
            // The player is detached before the old view is removed, so it is not left rendering
            // to a surface that is leaving the hierarchy.
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }

            View renderUIView = this.renderView.getView();
            this.renderView.removeRenderCallback(renderCallback);
            this.renderView = null;
            // When an overlay wrapper exists, the old render view sits inside it, so the wrapper
            // is removed instead and then forgotten.
            if (overlayLayout == null) {
                removeView(renderUIView);
            } else {
                removeView(overlayLayout);
                overlayLayout = null;
            }
        }

        // A null argument only removes the current view.
        if (renderView == null) {
            return;
        }

        this.renderView = renderView;
        // Stored geometry is pushed first, so a replacement view matches the current video before
        // any new player event arrives.
        renderView.setAspectRatio(aspectMode);
        if (videoWidth > 0 && videoHeight > 0) {
            renderView.setVideoSize(videoWidth, videoHeight);
        }

        if (videoSarNum > 0 && videoSarDen > 0) {
            renderView.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
        }

        boolean hasWatermark = false;
        String renderWatermarkText = "";
        // The overlay appears only when flag is set and both name and its resolved text are
        // non-empty.
        if (renderWatermark != null && renderWatermark.flag && !TextUtils.isEmpty(renderWatermark.name)) {
            renderWatermarkText = TextHelper.resolve(renderWatermark.name);
            hasWatermark = !TextUtils.isEmpty(renderWatermarkText);
        }

        if (hasWatermark) {
            overlayLayout = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            overlayLayout.setLayoutParams(layoutParams);

            View renderUI = renderView.getView();
            // The fixed id lets the overlay's ALIGN_END rule below refer to the render view.
            renderUI.setId(1);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            renderUI.setLayoutParams(lp);
            overlayLayout.addView(renderUI);


            LayoutInflater inflater = LayoutInflater.from(getContext());
            View overlay = inflater.inflate(Layouts.overlay, null);
            ImageView watermarkIcon = overlay.findViewById(Ids.icon);
            TextView watermarkText = overlay.findViewById(Ids.text);
            // Only the text is shown; the icon from the inflated layout is hidden.
            watermarkIcon.setVisibility(GONE);
            watermarkText.setText(renderWatermarkText);
            RelativeLayout.LayoutParams watermarkLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            watermarkLP.addRule(RelativeLayout.ALIGN_END, 1);
            overlay.setLayoutParams(watermarkLP);
            overlayLayout.addView(overlay);

            // The wrapper is centred in this FrameLayout, the same way a bare render view is in
            // the other branch.
            LayoutParams overlayLayoutLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            overlayLayout.setLayoutParams(overlayLayoutLP);
            addView(overlayLayout);

        } else {
            View renderUI = renderView.getView();
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            renderUI.setLayoutParams(lp);
            addView(renderUI);
        }

        // The callback is registered after the view is attached, so its onSurfaceCreated either
        // binds the existing player or opens the video.
        renderView.addRenderCallback(renderCallback);
        // The rotation from the last rotation info event is reapplied to the new view.
        renderView.setVideoRotation(videoRotation);
    }

}
