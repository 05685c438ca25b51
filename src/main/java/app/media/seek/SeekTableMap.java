/*
 * Seek map that keeps two parallel tables built from a chunk index, timestamps and byte positions.
 * Lookups in either direction go through interpolate, which takes a floor entry found by binary
 * search and interpolates linearly towards the next entry. The duration is fixed at construction:
 * it is either passed in or taken from the last position.
 */
package app.media.seek;

import android.util.Pair;

import app.media.extractor.ConfigErrors;
import app.media.extractor.RetryHelper;

import app.media.chunk.StoragePathFinder;

import app.util.Util;

/**
 * An {@link ClickAction} that maps seek positions to timestamps into a media.
 */
final class SeekTableMap implements ClickAction {

  /**
   * Creates a new instance for the given chunk index information.
   *
   * @param positionOffset The first entry of the time table.
   * @param index The chunk index.
   * @param outputPositionUs The duration, or -9223372036854775807 to derive it from the last position.
   * @return The created instance.
   */
  public static SeekTableMap create(
      long positionOffset, StoragePathFinder index, long outputPositionUs) {
    // Entry 0 holds the starting point, so n chunks give n + 1 cumulative entries.
    int chunkCount = index.chunkSizes.length + 1;
    long[] timesUs = new long[chunkCount];
    long[] positions = new long[chunkCount];

    // First position.
    long timeUs = positionOffset;
    long position = 0;
    timesUs[0] = timeUs;
    positions[0] = position;
    for (int j = 1; j <= index.chunkSizes.length; j++) {
      // Each step adds header plus chunk size to the running time, and frame header plus frame
      // size to the running position, so non-negative sizes keep both tables non-decreasing.
      timeUs += index.chunkHeader + index.chunkSizes[j - 1];
      position += index.frameHeader + index.frameSizes[j - 1];
      timesUs[j] = timeUs;
      positions[j] = position;
    }
    return new SeekTableMap(timesUs, positions, outputPositionUs);
  }

  private final long[] timesUs;
  private final long[] positions;
  private final long durationUs;

  private SeekTableMap(long[] timesUs, long[] positions, long durationUs) {
    this.timesUs = timesUs;
    this.positions = positions;
    // The value -9223372036854775807 (Long.MIN_VALUE + 1) asks for the duration to be derived from
    // the last position entry.
    this.durationUs = durationUs == -9223372036854775807L ? Util.asLong(positions[positions.length - 1])
        : durationUs;
  }

  @Override
  public long getUnknownDurationUs() {
    return -1;
  }

  @Override
  public boolean isSeekable() {
    return true;
  }

  @Override
  public long getPositionUs(long position) {
    return Util.asLong(interpolate(position, timesUs, positions).second);
  }

  private static Pair<Long, Long> interpolate(long time, long[] inputLong, long[] targetLong) {
    int index = Util.binarySearchFloor(inputLong, time, true, true);
    long currentPosition = inputLong[index];
    long currentTime = targetLong[index];
    // Past the last entry there is nothing to interpolate towards, so the floor entry's pair is
    // returned as it is.
    if (++index == inputLong.length) {
      return Pair.create(currentPosition, currentTime);
    } else {
      long position = inputLong[index];
      // Equal neighbouring inputs would divide by zero, so the fraction is forced to 0. Example:
      // inputs {0, 100}, targets {1000, 2000}, index 0 and time 25 give a fraction of 0.25 and a
      // result of 1250.
      double fraction = (position == currentPosition)
          ? 0.0 : ((double) time - currentPosition) / (position - currentPosition);
      long nextTarget = targetLong[index];
      long adjustedResultTimeUs = currentTime + (long) (fraction * (nextTarget - currentTime));
      return Pair.create(time, adjustedResultTimeUs);
    }
  }

  @Override
  public RetryHelper.SeekPoints getSeekPoints(long timeUs) {
    // The request is clamped to [0, durationUs] first, then looked up against positions, with
    // timesUs as the targets.
    long clampedTimeUs = Util.normalize(Util.clamp(timeUs, 0, durationUs));
    Pair<Long, Long> positions = interpolate(clampedTimeUs, this.positions, this.timesUs);
    ConfigErrors seekPoint = new ConfigErrors(Util.asLong(positions.first), positions.second);
    return new RetryHelper.SeekPoints(seekPoint);
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }
}
