package policy;

/**
 * Whether the ad policy is locked on. While it is, the settings screen keeps its hidden ad-test
 * menu closed even for a logged-in tester. Nothing in the app turns it on.
 */
public final class AdPolicy {
    private static boolean enabled;

    private AdPolicy() {
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
