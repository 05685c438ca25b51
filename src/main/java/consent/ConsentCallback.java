/*
 * Receives consent flow events: before showing, form loaded, errors, and final consent status.
 */
package consent;

public interface ConsentCallback {
    void onBeforeShow();

    void onFormLoaded();

    void onError(String error);

    void onConsentStatus(int status);
}
