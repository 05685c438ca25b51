/*
 * Seek map for constant-bitrate streams that reuses StringResolver's arithmetic, fed with the
 * bitrate and frame size of one parsed frame.
 */
package app.media.seek;

import app.media.extractor.StringResolver;

import audio.Mp3Header;

/**
 * {@link ClickAction} for constant-bitrate streams.
 */
final class ConstantBitrateSeekMap extends StringResolver implements ClickAction {

  public ConstantBitrateSeekMap(long durationUs, long position, Mp3Header.FrameInfo seekPosition, boolean bitrate) {
    // Only the frame's bitrate and frameSize reach the superclass; the boolean is passed through
    // unchanged.
    super(durationUs, position, seekPosition.bitrate, seekPosition.frameSize, bitrate);
  }

  @Override
  public long getUnknownDurationUs() {
    return -1L;
  }

  @Override
  public long getPositionUs(long timeUs) {
    return seekPosition(timeUs);
  }
}
