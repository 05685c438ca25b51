package app.util;

import java.util.HashMap;

/**
 * Download speed per file path: the last byte count seen and when, and the last speed worked out.
 */
public class SpeedTracker {

    private static final HashMap<String, long[]> samples = new HashMap<>();
    private static final HashMap<String, Long> speeds = new HashMap<>();

    public static synchronized boolean hasEntry(String key) {
        return key != null && samples.containsKey(key);
    }

    public static synchronized void recordSample(String key, long bytes) {
        if (key != null) {
            samples.put(key, new long[]{bytes, System.currentTimeMillis()});
        }
    }

    /**
     * Bytes per second from the last sample to these downloaded bytes; the last known speed when
     * no time has passed, 0 when nothing is known.
     */
    public static synchronized long getSpeed(String key, long bytes) {
        if (key == null) {
            return 0;
        }
        long[] sample = samples.get(key);
        if (sample != null) {
            long elapsed = System.currentTimeMillis() - sample[1];
            if (elapsed > 0 && bytes >= sample[0]) {
                return (bytes - sample[0]) * 1000 / elapsed;
            }
        }
        Long last = speeds.get(key);
        return last == null ? 0 : last;
    }

    /** Keeps the speed last shown for this path. */
    public static synchronized void updateBytes(String key, long speed) {
        if (key != null) {
            speeds.put(key, speed);
        }
    }

    public static synchronized void removeEntry(String key) {
        samples.remove(key);
        speeds.remove(key);
    }
}
