package app.volume;

/**
 * Receives the media stream volume from VolumeObserver as a ratio from 0 to 1.
 */
public interface VolumeListener {

    void onVolumeChanged(float ratio);
}
