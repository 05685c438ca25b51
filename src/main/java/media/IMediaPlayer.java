package media;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

import track.TrackInfo;

/**
 * The player as XVideoView and PlayerPage see it (ijk-style MediaPlayer shape).
 * It is also named media.VideoPlayer; that name points here.
 */
public interface IMediaPlayer {

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnCompletionListener(OnCompletionListener listener, boolean toHead);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnTimedTextListener(OnTimedTextListener listener);

    void setVolume(float leftVolume, float rightVolume);

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

    void setAudioStreamType(int streamType);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setWakeMode(Context context);

    int getVideoWidth();

    int getVideoHeight();

    int getVideoSarNum();

    int getVideoSarDen();

    void setPlaySpeed(float speed);

    float getSpeed();

    long getCurrentPosition();

    long getDuration();

    int getAudioSessionId();

    TrackInfo[] getTrackInfo();

    boolean isPlaying();

    void pause();

    void seek(int positionMs);

    void start();

    void stop();

    void setDisplay(SurfaceHolder holder);

    void setSurface(Surface surface);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnVideoFrameRenderedListener {
        void onVideoFrameRendered();
    }

    interface OnTimedTextListener {
    }

    interface OnBufferingUpdateListener {
    }

    interface OnSeekCompleteListener {
    }
}
