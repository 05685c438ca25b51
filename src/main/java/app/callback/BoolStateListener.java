/*
 * Callback pair: a boolean state change and a dismissal.
 */
package app.callback;

public interface BoolStateListener {
    void onChanged(boolean z);

    void onDismissed();
}
