package track;

/**
 * A track of the playing media, as XVideoView.getTrackInfo returns them (the ExoPlayer adapter
 * reports none).
 */
public class TrackInfo {
}
