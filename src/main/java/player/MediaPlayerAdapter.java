/*
 * Puts a media3 ExoPlayer behind the PlayerBase interface. setDataSource keeps a URI string and
 * setSurface or setDisplay keeps a surface. prepare then builds a new ExoPlayer with a progressive
 * media source for that URL, applies the surface and the shared static volume, and starts
 * preparing. Control and query methods pass through to the player when one exists and otherwise do
 * nothing or return 0 or false. The inner listener turns ExoPlayer size, state and error events
 * into notify calls, and on the ended state it tells every registered callback of completion. stop
 * and reset drop the player, so prepare must run again before playback.
 */
package player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import base.Callbacks;
import base.PlayerBase;

import track.TrackInfo;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.util.EventLogger;

/**
 * 将播放器适配成PlayerBase
 */
public class MediaPlayerAdapter extends PlayerBase {
    private Context context;
    /**
     * Null until prepare and again after stop, reset or release; every method that uses it checks
     * for null first.
     */
    private ExoPlayer player;
    /**
     * The last surface set, kept so one set before prepare() reaches the player built there.
     */
    private Surface surface;
    /**
     * Callbacks told of completion, in list order; addCallback keeps out duplicates.
     */
    private final LinkedList<Callbacks.Callback> listeners = new LinkedList<>();
    private PlayerListener listener;
    /**
     * URI string read by prepare; reset clears it but stop keeps it.
     */
    private String dataUrl;
    private int videoHeight;
    private int videoWidth;
    /**
     * Static, so it is shared by all instances: the last volume applied on any adapter is
     * reapplied by every later prepare.
     */
    private static float volume = 1;

    public MediaPlayerAdapter(Context context) {
        // The application context is stored, so the adapter holds no Activity; prepare uses its
        // own context argument instead.
        this.context = context.getApplicationContext();
        this.listener = new PlayerListener();
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        if (player == null)
            return 0;
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        if (player == null)
            return 0;
        return player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        if (player == null)
            return false;
        // Only the buffering (2) and ready (3) playback states ask the player; idle and ended
        // states report false directly.
        switch (player.getPlaybackState()) {
            case 2:
            case 3:
                return player.isPlaying();
            default:
                return false;
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (player == null)
            return;
        // Clearing playWhenReady keeps the player and its position, so start resumes from there.
        player.setPlayWhenReady(false);
    }

    @Override
    public void release() {
        if (player != null) {
            // reset releases and drops the player and clears the URL and size; the listener is
            // nulled only when a player existed.
            reset();
            listener = null;
        }
    }

    @Override
    public void reset() {
        if (player != null) {
            player.release();
            player.removeListener(listener);
            player = null;
        }
        // With the URL cleared, setDataSource must be called again before the next prepare.
        dataUrl = null;
        videoWidth = 0;
        videoHeight = 0;
    }

    @Override
    public void start() throws IllegalStateException {
        if (player == null)
            return;
        player.setPlayWhenReady(true);
    }

    @Override
    public void stop() throws IllegalStateException {
        if (player == null)
            return;
        // Unlike reset, stop keeps dataUrl, the surface and the last video size, so prepare can
        // follow directly and build a fresh player for the same URL.
        player.release();
        player.removeListener(listener);
        player = null;
    }

    @Override
    public int getPlaybackType() {
        return 1;
    }

    @Override
    public void addCallback(Callbacks.Callback callback, boolean toHead) {
        // A callback already present is ignored even when toHead differs, so its position never
        // changes; head callbacks are notified first in onCompletion.
        if (!listeners.contains(callback)) {
            if (toHead) {
                listeners.addFirst(callback);
            } else
                listeners.add(callback);
        }
    }

    @Override
    public void seekTo(long positionMs) throws IllegalStateException {
        if (player == null)
            return;
        player.seekTo(positionMs);
    }

    @Override
    public void setAudioStreamType(int streamtype) {

    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null)
            player.setVideoSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        // A null holder detaches the surface.
        if (holder == null)
            setSurface(null);
        else
            setSurface(holder.getSurface());
    }

    @Override
    public float getVolume() {
        if (player != null) {
            return player.getVolume();
        }
        // With no player this reports 0, not the shared stored volume.
        return 0;
    }

    @Override
    public void setLooping(boolean enable) {

    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public void setVolume(float volumeL, float volumeR) {
        // With no player the call is dropped entirely, so the shared volume is not updated either.
        if (player == null)
            return;
        // Only volumeL is applied and remembered; volumeR is not used.
        player.setVolume(volumeL);
        MediaPlayerAdapter.volume = volumeL;
    }

    @Override
    public int getMediaType() {
        return 1;
    }

    @Override
    public void prepare(Context context) throws IllegalStateException {
        // One player per adapter: stop, reset or release must run before this can prepare again.
        if (player != null)
            throw new IllegalStateException("can't prepare a prepared player");
        player = new ExoPlayer.Builder(context).build();
        player.addListener(listener);
        player.addAnalyticsListener(new EventLogger(new DefaultTrackSelector(context)));
        //Set Source
        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context);
        // dataUrl must already be set by setDataSource, since it is parsed here.
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(dataUrl)));
        player.setMediaSource(mediaSource);
        // Applies a surface set before this call, which may be null.
        player.setVideoSurface(surface);
        player.prepare();
        // setVolume runs after the player exists, so its null check passes; with the default 1 the
        // new player plays at full volume.
        float volume = MediaPlayerAdapter.volume;
        setVolume(volume, volume);
    }

    @Override
    public void setDataSource(Context c, Uri uri, Map<String, String> map) {
        // The header map is dropped; only the URI is kept.
        setDataSource(c, uri);
    }

    @Override
    public void setSpeed(float speed) {
        if (player != null)
            player.setPlaybackSpeed(speed);
    }

    @Override
    protected void onCompletion() {
        super.onCompletion();
        // Notify callbacks
        Iterator<Callbacks.Callback> it = new ArrayList<>(listeners).iterator();
        while (it.hasNext()) {
            Callbacks.Callback callback = it.next();
            callback.onCompletion(this);
        }
    }

    /**
     * 设置数据源
     */
    public void setDataSource(Context context, Uri uri) {
        // Only the string is stored; nothing loads until prepare.
        dataUrl = uri.toString();
    }

    @Override
    public TrackInfo[] getTrackInfo() {
        return null;
    }

    /**
     * Only size, state and error events carry adapter logic; Player.Listener's other methods keep
     * their default empty bodies.
     */
    private class PlayerListener implements Player.Listener {
        private boolean buffering = false;

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            // The cast truncates toward zero, so width = 100 and pixelWidthHeightRatio = 1.333 give 133.
            int width = (int) (videoSize.width * videoSize.pixelWidthHeightRatio);
            int height = videoSize.height;
            // Kept so the size getters report the last size until reset sets both to 0.
            videoWidth = width;
            videoHeight = height;
            notifyVideoSizeChanged(width, height, 1, 1);
            // notifyInfo(10001, ...) is sent only when the rotation is positive.
            if (videoSize.unappliedRotationDegrees > 0) {
                notifyInfo(10001, videoSize.unappliedRotationDegrees);
            }
        }

        @Override
        public void onPlaybackStateChanged(int playWhenReady) {
            // The argument carries the new playback state: 2 is buffering, 3 ready and 4 ended.
            // This first switch closes an open buffering period before the second switch handles
            // the new state.
            if (buffering) {
                switch (playWhenReady) {
                    case 2:
                        break;
                    case 3:
                        notifyReady();
                        notifyInfo(702, player.getBufferedPercentage());
                        buffering = false;
                        break;
                    case 4:
                        notifyInfo(702, player.getBufferedPercentage());
                        buffering = false;
                }
            }
            // Example: states 2 then 3 send info 701, then ready and 702. States 2 then 4 send
            // 701, then 702 and completion. A repeated 2 while buffering sends 701 again.
            switch (playWhenReady) {
                case 2:
                    notifyInfo(701, player.getBufferedPercentage());
                    buffering = true;
                    break;
                case 4:
                    onCompletion();
                    break;
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // The error code is passed as both arguments.
            notifyError(error.errorCode, error.errorCode);
        }
    }
}
