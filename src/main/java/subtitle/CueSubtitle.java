/*
 * Serves a fixed list of WebVTT cues as a media3 Subtitle. The constructor copies the list and
 * records each cue's start and end times in cue order, plus a sorted copy of those times. The
 * event time methods index into the sorted copy. getCues scans all cues for those active at a time
 * and gives line numbers to cues that have none.
 */
package subtitle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import androidx.media3.common.text.Cue;
import androidx.media3.extractor.text.Subtitle;
import androidx.media3.extractor.text.webvtt.WebvttCueInfo;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;

final class CueSubtitle implements Subtitle {

  private final List<WebvttCueInfo> cues;
  private final long[] cueTimes;
  private final long[] sortedTimes;

  public CueSubtitle(List<WebvttCueInfo> cues) {
    this.cues = Collections.unmodifiableList(new ArrayList<>(cues));

    // Cue i keeps its start at 2i and its end at 2i+1; cues (0,5) and (2,3) give [0,5,2,3].
    this.cueTimes = new long[cues.size() * 2];
    for (int i = 0; i < cues.size(); i++) {
      WebvttCueInfo cue = cues.get(i);
      cueTimes[i * 2] = cue.startTimeUs;
      cueTimes[i * 2 + 1] = cue.endTimeUs;
    }

    // The sorted copy keeps duplicates, so [0,5,2,3] becomes [0,2,3,5] and cueTimes keeps its
    // per-cue pairing.
    sortedTimes = Arrays.copyOf(cueTimes, cueTimes.length);
    Arrays.sort(sortedTimes);
  }

  private static int compareStartTimes(WebvttCueInfo first, WebvttCueInfo second) {
    return Long.compare(first.startTimeUs, second.startTimeUs);
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    // With inclusive false this finds the first time strictly after timeUs: in [0,2,3,5], timeUs 2
    // gives index 2 and timeUs 5 gives 4, which equals the length and so becomes -1.
    int index = Util.binarySearchCeil(sortedTimes, timeUs, false, false);
    return (index < sortedTimes.length) ? index : -1;
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    List<Cue> currentCues = new ArrayList<>();
    List<WebvttCueInfo> unsetLineCues = new ArrayList<>();
    for (int i = 0; i < cues.size(); i++) {
      // Active means start <= timeUs < end, so a cue is gone at its exact end time.
      if (cueTimes[i * 2] <= timeUs && timeUs < cueTimes[i * 2 + 1]) {
        WebvttCueInfo cue = cues.get(i);
        // Cues whose line equals this exact float value are held back and given computed lines
        // below.
        if (cue.cue.line == -3.4028235E38F) {
          unsetLineCues.add(cue);
        } else {
          currentCues.add(cue.cue);
        }
      }
    }

    // Cues without a line get the line numbers -1, -2, ... in order of their start times.
    Collections.sort(unsetLineCues, (a, b) -> compareStartTimes(a, b));
    // Collections.sort is stable, so cues with equal start times keep list order; each is rebuilt
    // with line type 1, leaving the stored cue unchanged.
    for (int i = 0; i < unsetLineCues.size(); i++) {
      currentCues.add(
          unsetLineCues.get(i).cue.buildUpon().setLine(-1 - i, 1).build());
    }
    return currentCues;
  }

  @Override
  public long getEventTime(int timeIndex) {
    // Precondition: 0 <= timeIndex < getEventTimeCount().
    Assertions.checkArgument(timeIndex >= 0);
    Assertions.checkArgument(timeIndex < sortedTimes.length);
    return sortedTimes[timeIndex];
  }

  @Override
  public int getEventTimeCount() {
    // Twice the cue count, since each start and end time counts, duplicates included.
    return sortedTimes.length;
  }
}
