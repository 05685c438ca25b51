package control;

/**
 * Told when the player's controls appear or disappear.
 */
public interface ControllerListener {
    void onVisibilityChanged(boolean visible);
}
