package subtitle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import u456.u780_2;
import u456.u784_2;

import uf6a.u37f_2;
import uf6a.u79f_2;

final class CueSubtitle implements u784_2 {

  private final List<CueEntry> cues;
  private final long[] cueTimes;
  private final long[] sortedTimes;

  public CueSubtitle(List<CueEntry> cues) {
    this.cues = Collections.unmodifiableList(new ArrayList<>(cues));

    // Cue i keeps its start at 2i and its end at 2i+1, so cues [0,5) and [2,3) give {0,5,2,3}.
    this.cueTimes = new long[cues.size() * 2];
    for (int i = 0; i < cues.size(); i++) {
      CueEntry cue = cues.get(i);
      cueTimes[i * 2] = cue.startTime;
      cueTimes[i * 2 + 1] = cue.endTime;
    }

    // Sorted copy that keeps duplicates; the example above gives {0,2,3,5}.
    sortedTimes = Arrays.copyOf(cueTimes, cueTimes.length);
    Arrays.sort(sortedTimes);
  }

  /**
   * Ties keep list order because Collections.sort is stable.
   */
  private static int compareStartTimes(CueEntry first, CueEntry second) {
    return Long.compare(first.startTime, second.startTime);
  }

  @Override
  public int Ϳ(long timeUs) {
    int index = u79f_2.ԫ(sortedTimes, timeUs, false, false);
    // An index equal to the length means no later boundary, reported as -1.
    return (index < sortedTimes.length) ? index : -1;
  }

  @Override
  public List<u780_2> Ԩ(long timeUs) {
    List<u780_2> currentCues = new ArrayList<>();
    List<CueEntry> unsetLineCues = new ArrayList<>();
    for (int i = 0; i < cues.size(); i++) {
      // The end is exclusive, so a cue is not shown at its own end time.
      if (cueTimes[i * 2] <= timeUs && timeUs < cueTimes[i * 2 + 1]) {
        CueEntry cue = cues.get(i);
        if (cue.cue.ؠ == -3.4028235E38F) {
          unsetLineCues.add(cue);
        } else {
          currentCues.add(cue.cue);
        }
      }
    }

    // Cues without a line get the line numbers -1, -2, ... in order of their start times.
    Collections.sort(unsetLineCues, (a, b) -> compareStartTimes(a, b));
    for (int i = 0; i < unsetLineCues.size(); i++) {
      currentCues.add(
          unsetLineCues.get(i).cue.Ԩ().Ԯ(-1 - i, 1).Ϳ());
    }
    return currentCues;
  }

  @Override
  public long ԩ(int timeIndex) {
    // Precondition: 0 <= timeIndex < Ԫ().
    u37f_2.Ϳ(timeIndex >= 0);
    u37f_2.Ϳ(timeIndex < sortedTimes.length);
    return sortedTimes[timeIndex];
  }

  @Override
  public int Ԫ() {
    return sortedTimes.length;
  }
}
