package util;

/**
 * Shows and hides the player's control layer and tells its listener; PlayerPage's listener then
 * shows the controls (or only the unlock button while the screen is locked).
 */
public class AdType {
    private boolean showing;
    private boolean lockMode;
    private VisibilityListener visibilityListener;

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public void show() {
        setShowing(true);
    }

    public void hide() {
        setShowing(false);
    }

    public boolean isShowing() {
        return showing;
    }

    /** Records whether the layer is in locked mode (only the unlock button shows). */
    public void setLockMode(boolean lockMode) {
        this.lockMode = lockMode;
    }

    /** Shows the layer in the given lock mode. */
    public void setLocked(boolean locked) {
        this.lockMode = locked;
        show();
    }

    public boolean isLockMode() {
        return lockMode;
    }

    private void setShowing(boolean visible) {
        showing = visible;
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visible);
        }
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
