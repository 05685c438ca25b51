/*
 * Callback that reports whether an initialization attempt succeeded or failed.
 */
package vungle;

public interface InitCallback {

    void onInitialized(boolean success);
}
