package guard;

/**
 * Lock on the overrides the hidden test menu sets (Preferences.setNextDownloadType/setPlayType).
 * Nothing in the app locks it, so the overrides always apply.
 */
public final class OverrideGuard {

    private static boolean locked;

    private OverrideGuard() {
    }

    public static boolean isLocked() {
        return locked;
    }
}
