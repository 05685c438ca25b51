/*
 * Watches system settings for changes and reports the media stream volume as a ratio to a
 * listener, but only when the ratio differs from the last one sent. register reads and sends the
 * current value first, then starts observing. unregister stops observing.
 */
package app.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public final class VolumeObserver extends ContentObserver {

    private final Context context;
    private final AudioManager audioManager;
    private final VolumeRatio ratio;
    private final VolumeListener listener;
    private float lastVolume;

    public VolumeObserver(final Handler handler, final Context context, final VolumeRatio ratio,
                          final VolumeListener listener) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.ratio = ratio;
        this.listener = listener;
    }

    private float readVolume() {
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return ratio.computeRatio(current, max);
    }

    private boolean isChanged(float newRatio) {
        // The same current and max always give the same ratio, so a settings change that leaves
        // the volume alone sends nothing.
        return newRatio != lastVolume;
    }

    private void notifyListener() {
        listener.onVolumeChanged(lastVolume);
    }

    @Override
    public void onChange(final boolean selfChange) {
        super.onChange(selfChange);
        float newRatio = readVolume();
        if (isChanged(newRatio)) {
            lastVolume = newRatio;
            notifyListener();
        }
    }

    public void register() {
        // The listener gets the starting value right away, before any change is seen.
        lastVolume = readVolume();
        notifyListener();
        // Passing true also delivers changes to URIs below the system settings URI.
        context.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, this);
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }
}
