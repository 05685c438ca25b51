package app.media.seek;

import app.media.extractor.ConfigErrors;
import app.media.extractor.RetryHelper;

import app.util.LongArrayList;

import app.util.Util;

/**
 * A seek map built from recorded time and position pairs.
 */
final class TimestampSeekMap implements ClickAction {

  private final LongArrayList timesUs;
  private final LongArrayList positions;

  private final long durationUs;
  private long currentPosition;

  public TimestampSeekMap(long currentPosition, long startPosition, long durationUs) {
    this.currentPosition = currentPosition;
    this.durationUs = durationUs;
    timesUs = new LongArrayList();
    positions = new LongArrayList();
    // Seeds the entry (0, startPosition), so the lists are never empty and every floor search
    // finds an index.
    timesUs.add(0L);
    positions.add(startPosition);
  }

  /**
   * @param timeUs The timestamp.
   * @return Whether the timestamp is less than 100000 after the last stored one.
   */
  public boolean isNearLast(long timeUs) {
    // Example: with a last stored time of 200000, 299999 is near (difference 99999) and 300000 is
    // not.
    return timeUs - timesUs.get(timesUs.size() - 1) < 100000;
  }

  /**
   * Adds an entry with the given timestamp and position, unless the timestamp is near the last one.
   *
   * @param timeUs The timestamp.
   * @param position The corresponding position.
   */
  public void add(long timeUs, long position) {
    // Earlier timestamps give a negative difference and also count as near, so stored times stay
    // strictly increasing, at least 100000 apart.
    if (isNearLast(timeUs)) {
      return;
    }

    this.timesUs.add(timeUs);
    this.positions.add(position);
  }

  @Override
  public RetryHelper.SeekPoints getSeekPoints(long timeUs) {
    int index = Util.binarySearchFloor(timesUs, timeUs, true, true);
    ConfigErrors firstSeekPoint = new ConfigErrors(timesUs.get(index), positions.get(index));
    // An exact hit or the last entry yields a single point; otherwise the floor and next entries
    // bracket timeUs.
    if (firstSeekPoint.timeUs == timeUs || index == timesUs.size() - 1) {
      return new RetryHelper.SeekPoints(firstSeekPoint);
    } else {
      ConfigErrors secondSeekPoint = new ConfigErrors(timesUs.get(index + 1), positions.get(index + 1));
      return new RetryHelper.SeekPoints(firstSeekPoint, secondSeekPoint);
    }
  }

  void setCurrentPosition(long currentPosition) {
    this.currentPosition = currentPosition;
  }

  @Override
  public long getUnknownDurationUs() {
    return durationUs;
  }

  @Override
  public boolean isSeekable() {
    return true;
  }

  @Override
  public long getPositionUs(long timeUs) {
    int index = Util.binarySearchFloor(positions, timeUs, true, true);
    return timesUs.get(index);
  }

  @Override
  public long getDurationUs() {
    // Returns currentPosition, set by the constructor or setCurrentPosition, not durationUs.
    return currentPosition;
  }
}
