/*
 * Four named constants with no fields or behavior of their own.
 */
package reasons;

public enum PlayAction {
    RESUME_DOWNLOAD,
    CONTINUE_PLAY,
    CONTINUE_BROWSE,
    START_PLAY
}
