/*
 * Stand-in for a part of the start-up SDK whose entry the app carries as app.startup.SdkCore /
 * SdkInitializer (the SDK's own modules are not in the source and no registry serves them).
 * Only the members SdkCore calls.
 */
package app.init;

public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
