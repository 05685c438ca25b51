package util;

import java.util.List;
import java.util.Random;

/**
 * Shuffle order for the player's playlist.
 */
public final class PlaylistUtils {
    private static final Random RANDOM = new Random();

    private PlaylistUtils() {
    }

    /**
     * A random index other than the current one. A list of one item gives current + step, which
     * is out of range, so there is no next or previous.
     */
    public static int computeNext(List<?> playlist, int current, int step) {
        int size = playlist.size();
        if (size <= 1) {
            return current + step;
        }
        int next = RANDOM.nextInt(size - 1);
        return next >= current ? next + 1 : next;
    }
}
