package androidx.core.app;

/**
 * App-side times of user actions (not an AndroidX class).
 */
public class ActivityTimestamps {

    /** When an installer screen was last opened. */
    public static long lastActionTime;
}
