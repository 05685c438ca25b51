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

import u5f2.u784_2;
import u5f2.u78e_2;

import u621.u1070_2;
import u621.u1079_2;
import u621.u787_2;
import u621.u78b_2;
import u621.u8af_2;
import u621.u8b3_2;
import u621.uc80_2;
import u621.ud29_2;
import u621.ud3a_2;
import u621.ud54_2;

import u7fa.u792_2;

import ud3d.u79a_2;
import ud3d.u860_2;

import uf62.u78c_2;

import uf6a.u783_2;

/**
 * 将播放器适配成PlayerBase
 */
public class MediaPlayerAdapter extends PlayerBase {
    private Context context;
    private u78b_2 player;
    private final LinkedList<Callbacks.Callback> listeners = new LinkedList<>();
    private PlayerListener listener;
    private String dataUrl;
    private int videoHeight;
    private int videoWidth;
    /**
     * Static, so the last volume is shared by all adapters and reapplied by every prepare().
     */
    private static float volume = 1;

    public MediaPlayerAdapter(Context context) {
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
        // Only state codes 2 and 3 ask the player; any other state reports false.
        switch (player.ԭ()) {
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
        player.ބ(false);
    }

    @Override
    public void release() {
        // reset() runs before listener is cleared, so ޕ still receives it; without a player
        // nothing changes.
        if (player != null) {
            reset();
            listener = null;
        }
    }

    @Override
    public void reset() {
        if (player != null) {
            player.release();
            player.ޕ(listener);
            // Player-dependent methods return early or return defaults until prepare() builds a
            // new player.
            player = null;
        }
        // dataUrl is cleared too, so setDataSource() must be called again before prepare().
        dataUrl = null;
        videoWidth = 0;
        videoHeight = 0;
    }

    @Override
    public void start() throws IllegalStateException {
        if (player == null)
            return;
        player.ބ(true);
    }

    @Override
    public void stop() throws IllegalStateException {
        if (player == null)
            return;
        player.release();
    }

    @Override
    public int getPlaybackType() {
        return 1;
    }

    @Override
    public void addCallback(Callbacks.Callback callback, boolean toHead) {
        // Duplicates are skipped by equals(); toHead puts a new callback first in completion
        // order.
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
        player.Ԫ(positionMs);
    }

    @Override
    public void setAudioStreamType(int streamtype) {

    }

    @Override
    public void setSurface(Surface surface) {
        if (player != null)
            player.ԯ(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (holder == null)
            setSurface(null);
        else
            setSurface(holder.getSurface());
    }

    @Override
    public float getVolume() {
        if (player != null) {
            return player.ԫ().ԭ;
        }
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
        // Without a player the call is dropped and the stored volume is not updated.
        if (player == null)
            return;
        // Only the left value is applied and stored; volumeR is ignored.
        player.Ԭ(volumeL);
        MediaPlayerAdapter.volume = volumeL;
    }

    @Override
    public int getMediaType() {
        return 1;
    }

    @Override
    public void prepare(Context context) throws IllegalStateException {
        // A second prepare() without reset() throws; prepare() needs setDataSource() first.
        if (player != null)
            throw new IllegalStateException("can't prepare a prepared player");
        // Built from the context argument, not the stored application context.
        player = new u78b_2.u528_2(context).ԫ();
        player.ޛ(listener);
        player.ގ(new u783_2(new u784_2(context)));
        //Set Source
        u78c_2.u37f_2 dataSourceFactory = new u78c_2.u37f_2(context);
        u79a_2 mediaSource = new u79a_2.u528_2(dataSourceFactory)
                .Ԩ(u8af_2.Ԫ(Uri.parse(dataUrl)));
        player.Ϳ(mediaSource);
        player.ԩ();
        player.Ԯ();
        // The local copy shadows the static field; setVolume() writes the same value back.
        float volume = MediaPlayerAdapter.volume;
        setVolume(volume, volume);
    }

    @Override
    public void setDataSource(Context c, Uri uri, Map<String, String> map) {
        // The header map is ignored; only the URI is used.
        setDataSource(c, uri);
    }

    @Override
    public void setSpeed(float speed) {
        if (player != null)
            player.ޓ(speed);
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
        // Only the string is kept, and it takes effect at the next prepare(). A null uri throws
        // NullPointerException.
        dataUrl = uri.toString();
    }

    @Override
    public TrackInfo[] getTrackInfo() {
        return null;
    }

    /**
     * Only ވ, ޓ and ࡨ contain adapter logic; the other methods forward their arguments to ud54_2.
     */
    private class PlayerListener implements ud3a_2.u52c_2 {
        private boolean buffering = false;

        @Override
        public void Ϳ(boolean value) {
            ud54_2.ދ(this, value);
        }

        @Override
        public void ֏(List list) {
            ud54_2.Ԩ(this, list);
        }

        @Override
        public void ނ(uf8b.u37f_2 metadata) {
            ud54_2.ؠ(this, metadata);
        }

        @Override
        public void ބ(float value) {
            ud54_2.ޑ(this, value);
        }

        @Override
        public void ޅ(ud29_2 parameters) {
            ud54_2.ށ(this, parameters);
        }

        @Override
        public void ވ(u792_2 videoSize) {
            // The cast truncates toward zero, so ԭ = 100 and ֏ = 1.333 give 133.
            int width = (int) (videoSize.ԭ * videoSize.֏);
            int height = videoSize.Ԯ;
            videoWidth = width;
            videoHeight = height;
            notifyVideoSizeChanged(width, height, 1, 1);
            // notifyInfo(10001, ...) is sent only when ԯ is positive.
            if (videoSize.ԯ > 0) {
                notifyInfo(10001, videoSize.ԯ);
            }
        }

        @Override
        public void ޏ(int value) {
            ud54_2.ރ(this, value);
        }

        @Override
        public void ސ(boolean value) {
            ud54_2.Ԯ(this, value);
        }

        @Override
        public void ޑ(u860_2 groups, u78e_2 selections) {
            ud54_2.ގ(this, groups, selections);
        }

        @Override
        public void ޒ(u8b3_2 info) {
            ud54_2.֏(this, info);
        }

        @Override
        public void ޓ(int playWhenReady) {
            // Closes a buffering phase first, so 702 goes out before any completion from the
            // switch below.
            if (buffering) {
                switch (playWhenReady) {
                    case 2:
                        break;
                    // notifyReady() is reached only here, so a 3 that was not preceded by a 2
                    // never calls it.
                    case 3:
                        notifyReady();
                        notifyInfo(702, player.ށ());
                        buffering = false;
                        break;
                    // No break is needed because this is the last case.
                    case 4:
                        notifyInfo(702, player.ށ());
                        buffering = false;
                }
            }
            switch (playWhenReady) {
                // A repeated 2 while already buffering sends 701 again.
                case 2:
                    notifyInfo(701, player.ށ());
                    buffering = true;
                    break;
                case 4:
                    onCompletion();
                    break;
            }
        }

        @Override
        public void ޖ(u787_2 info) {
            ud54_2.ԩ(this, info);
        }

        @Override
        public void ޗ(int value, boolean flag) {
            ud54_2.Ԫ(this, value, flag);
        }

        @Override
        public void ޚ(ud3a_2.u52e_2 oldPosition, ud3a_2.u52e_2 newPosition, int reason) {
            ud54_2.ވ(this, oldPosition, newPosition, reason);
        }

        @Override
        public void ޛ(u8af_2 mediaItem, int reason) {
            ud54_2.ԯ(this, mediaItem, reason);
        }

        @Override
        public void ޜ(u1079_2 info) {
            ud54_2.ޏ(this, info);
        }

        @Override
        public void ޝ() {
            ud54_2.މ(this);
        }

        @Override
        public void ޡ(uc80_2 error) {
            ud54_2.ޅ(this, error);
        }

        @Override
        public void ޢ(u1070_2 source, int value) {
            ud54_2.ލ(this, source, value);
        }

        @Override
        public void ޤ(int first, int second) {
            ud54_2.ތ(this, first, second);
        }

        @Override
        public void ࡠ(int value) {
            ud54_2.އ(this, value);
        }

        @Override
        public void ࡢ(ud3a_2 player, ud3a_2.u52a_2 events) {
            ud54_2.ԫ(this, player, events);
        }

        @Override
        public void ࡣ(boolean value) {
            ud54_2.Ԭ(this, value);
        }

        @Override
        public void ࡤ() {
            ud54_2.ފ(this);
        }

        @Override
        public void ࡥ(boolean flag, int value) {
            ud54_2.ކ(this, flag, value);
        }

        @Override
        public void ࡨ(uc80_2 error) {
            notifySizeChanged(error.ԭ, error.ԭ);
        }

        @Override
        public void ࡩ(boolean flag, int value) {
            ud54_2.ހ(this, flag, value);
        }

        @Override
        public void ࢡ(ud3a_2.u528_2 commands) {
            ud54_2.Ϳ(this, commands);
        }

        @Override
        public void ࢣ(boolean value) {
            ud54_2.ԭ(this, value);
        }
    }
}
