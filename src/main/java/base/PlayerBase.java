/*
 * Implements the listener half of IMediaPlayer for player adapters. Each set*Listener call stores
 * one listener, and subclasses call the protected notify methods and onCompletion to forward their
 * own player's events, with this as the source. setWakeMode starts preparing, seek and
 * setPlaySpeed forward to the abstract seekTo and setSpeed, and the last requested speed is kept
 * for getSpeed.
 */
package base;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Map;

import media.IMediaPlayer;
import track.TrackInfo;

/**
 * Base of the app's player adapters: keeps the IMediaPlayer listeners and turns the adapter's
 * notify* calls into listener calls. Subclasses wrap the real player.
 */
public abstract class PlayerBase implements IMediaPlayer {
    private OnPreparedListener preparedListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    /**
     * Starts at normal speed, so getSpeed returns 1.0 until setPlaySpeed is called.
     */
    private float speed = 1.0f;

    public abstract int getPlaybackType();

    public abstract void addCallback(Callbacks.Callback callback, boolean toHead);

    public abstract void seekTo(long positionMs);

    public abstract float getVolume();

    public abstract void setLooping(boolean enable);

    public abstract int getMediaType();

    public abstract void prepare(Context context);

    public abstract void release();

    public abstract void reset();

    public abstract void setSpeed(float speed);

    @Override
    public abstract void setDataSource(Context context, Uri uri, Map<String, String> headers);

    @Override
    public abstract void setSurface(Surface surface);

    @Override
    public abstract void setDisplay(SurfaceHolder holder);

    @Override
    public abstract TrackInfo[] getTrackInfo();

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener, boolean toHead) {
        // Only one completion listener is kept; a new one replaces the old, and toHead is ignored
        // at this level.
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    /**
     * Buffering, seek-complete and timed-text listeners are accepted and dropped, so this class
     * never reports those events.
     */
    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        // The host activity keeps the screen on (PlayerActivity.setKeepAwake).
    }

    /**
     * The last call of XVideoView's open sequence and the only one that hands over a Context:
     * this is where the player is prepared.
     */
    @Override
    public void setWakeMode(Context context) {
        prepare(context);
    }

    @Override
    public int getVideoSarNum() {
        // Sample aspect ratio is reported as 1:1, that is, square pixels, whatever the stream
        // says.
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public void seek(int positionMs) {
        // Widens the int milliseconds to long for the subclass's seekTo.
        seekTo((long) positionMs);
    }

    @Override
    public void setPlaySpeed(float speed) {
        // Stored before forwarding, so getSpeed returns the requested value whatever the subclass
        // does with it.
        this.speed = speed;
        setSpeed(speed);
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    /**
     * Each notify method does nothing while its listener is unset, so an event raised before a
     * listener is attached is not delivered later.
     */
    protected void onCompletion() {
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    protected void notifyReady() {
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    protected void notifyInfo(int what, int extra) {
        if (infoListener != null) {
            infoListener.onInfo(this, what, extra);
        }
    }

    /**
     * Subclasses supply the sample aspect ratio themselves here, separately from the fixed 1:1
     * values returned by getVideoSarNum and getVideoSarDen.
     */
    protected void notifyVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        if (videoSizeChangedListener != null) {
            videoSizeChangedListener.onVideoSizeChanged(this, width, height, sarNum, sarDen);
        }
    }

    protected void notifyError(int what, int extra) {
        if (errorListener != null) {
            errorListener.onError(this, what, extra);
        }
    }
}
