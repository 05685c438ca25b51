package app.listener;

/**
 * What the rating dialog (app.dialog.RatingDialog) reports back to the code that opened it.
 */
public interface DialogListener {

    void onShow();

    /**
     * The top rating was chosen (the store target, if one was set, has been opened).
     */
    void onPositive(int which);

    /**
     * A rating below the top one was chosen.
     */
    void onResult(int rate);

    void onCancel();

    void onMessage(String category, String action, String label);

    void onError(Throwable throwable);
}
