/*
 * Wraps the User Messaging Platform consent flow in a lazily created singleton.
 * initWithDebugSettings asks for a consent info update. If consent is still needed and a form
 * exists, it loads the form into a field and signals onFormLoaded. showConsentForm later shows
 * that stored form and, once it is dismissed, reports the resulting status. The calls must run in
 * that order: showing before a form has loaded only yields an error. Exceptions thrown in each
 * public step are sent to ErrorReporter and passed on as onError messages.
 */
package consent;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import app.report.ErrorReporter;

public class ConsentManager {
    /**
     * Created on the first getInstance call and cleared by reset.
     */
    private static ConsentManager instance;
    /**
     * Set by init and read by the update-success and form-dismissal listeners; reset nulls it.
     */
    private ConsentInformation consentInformation;
    /**
     * Set only when a form loads successfully; showConsentForm needs it to be non-null.
     */
    private ConsentForm consentForm;
    /**
     * Replaced on each init and used by showConsentForm; init's own listeners use the callback
     * passed in at call time instead.
     */
    private ConsentCallback callback;

    private ConsentManager() {
    }

    public static ConsentManager getInstance() {
        if (instance == null) {
            instance = new ConsentManager();
        }

        return instance;
    }

    /**
     * After this call the next getInstance builds a new manager. If reset runs before a pending
     * update succeeds, the success listener finds consentInformation null and returns without
     * notifying anyone.
     */
    public void reset() {
        consentInformation = null;
        consentForm = null;
        callback = null;
        instance = null;
    }

    public void init(final Activity context, final ConsentCallback callback) {
        initWithDebugSettings(context, callback, null);
    }

    /**
     * The Activity is handed to the update request, while logging uses the application context.
     * Results arrive later through the two listeners.
     */
    public void initWithDebugSettings(final Activity context, final ConsentCallback callback, ConsentDebugSettings debugSettings) {
        final Context appContext = context.getApplicationContext();

        // Stored so showConsentForm can report to the same callback later.
        this.callback = callback;

        try {
            ErrorReporter.getInstance().log(appContext, "ConsentManager init...");
            // Set tag for under age of consent. false means users are not under age
            // of consent.

            ConsentRequestParameters.Builder builder = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false);

            // Debug settings are added only when given; init passes null, so they are skipped
            // there.
            if (debugSettings != null) {
                builder.setConsentDebugSettings(debugSettings);
            }

            ConsentRequestParameters params = builder.build();
            consentInformation = UserMessagingPlatform.getConsentInformation(appContext);
            consentInformation.requestConsentInfoUpdate(
                    context,
                    params,
                    new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                        @Override
                        public void onConsentInfoUpdateSuccess() {
                            // The consent information state was updated.
                            // You are now ready to check if a form is available.
                            if (consentInformation == null) {
                                //should not occur
                                return;
                            }

                            ErrorReporter.getInstance().log(appContext, "ConsentManager ConsentStatus:" + statusName(consentInformation.getConsentStatus()));

                            // When no form is needed, the callback still hears about it through
                            // onError, with the fixed message "Don't need to load form".
                            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED ||
                                    consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {

                                if (callback != null) {
                                    callback.onError("Don't need to load form");
                                }

                            } else {
                                ErrorReporter.getInstance().log(appContext, "ConsentManager isFormAvailable:" + consentInformation.isConsentFormAvailable());
                                // If no form is available, nothing further reaches the callback.
                                if (consentInformation.isConsentFormAvailable()) {
                                    loadForm(appContext, callback);
                                }
                            }
                        }
                    },
                    new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        @Override
                        public void onConsentInfoUpdateFailure(FormError formError) {
                            // Handle the error.
                            String msg = "ConsentManager FormError:" + formError.getMessage();
                            // The error is logged and forwarded with the same "ConsentManager
                            // FormError:" prefix.
                            ErrorReporter.getInstance().log(appContext, msg);
                            if (callback != null) {
                                callback.onError(msg);
                            }
                        }
                    });
        } catch (Throwable e) {
            // This catch only covers exceptions thrown while building and sending the request; the
            // listener code runs later, outside this try.
            ErrorReporter.getInstance().report(appContext, e);
            if (callback != null) {
                callback.onError("init exception " + e.getMessage());
            }
        }
    }

    /**
     * Uses the form stored by loadForm and the callback stored by the latest init.
     */
    public void showConsentForm(final Activity context) {
        final Context appContext = context.getApplicationContext();

        try {
            if (consentForm != null) {
                if (callback != null) {
                    // onBeforeShow fires before show is called, and only when a form exists.
                    callback.onBeforeShow();
                }

                consentForm.show(
                        context,
                        new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(FormError formError) {
                                // The status is reported only if dismissal had no error and
                                // consentInformation is still set. After a reset, for example,
                                // control goes to the error branch instead.
                                if (formError == null && consentInformation != null) {
                                    ErrorReporter.getInstance().log(appContext, "ConsentManager ConsentStatus:" + statusName(consentInformation.getConsentStatus()));
                                    if (callback != null) {
                                        callback.onConsentStatus(consentInformation.getConsentStatus());
                                    }
                                } else {
                                    // With no error but cleared consentInformation, the message
                                    // comes out as "ConsentManager onConsentFormDismissed:null".
                                    String msg = "ConsentManager onConsentFormDismissed:" + (formError != null ? formError.getMessage() : null);
                                    ErrorReporter.getInstance().log(appContext, msg);
                                    if (callback != null) {
                                        callback.onError(msg);
                                    }
                                }
                            }
                        });
            } else {
                if (callback != null) {
                    callback.onError("consentForm is null");
                }
            }
        } catch (Throwable e) {
            ErrorReporter.getInstance().report(appContext, e);
            if (callback != null) {
                callback.onError("showConsentForm exception " + e.getMessage());
            }
        }
    }

    /**
     * Takes the application context and the callback captured by init. On success it stores the
     * form in the field so showConsentForm can use it.
     */
    private void loadForm(final Context context, final ConsentCallback callback) {
        // Loads a consent form.
        try {
            UserMessagingPlatform.loadConsentForm(
                    context,
                    new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                        @Override
                        public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                            // The qualified name is needed because the parameter consentForm hides
                            // the field.
                            ConsentManager.this.consentForm = consentForm;

                            if (callback != null) {
                                callback.onFormLoaded();
                            }
                        }
                    },
                    new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                        @Override
                        public void onConsentFormLoadFailure(FormError formError) {
                            // Handle the error.
                            String msg = "ConsentManager onConsentFormLoadFailure";

                            // Without an error the message stays "ConsentManager
                            // onConsentFormLoadFailure"; with one it becomes that text plus ":"
                            // and the error message.
                            if (formError != null) {
                                msg += ":" + formError.getMessage();
                            }

                            ErrorReporter.getInstance().log(context, msg);

                            if (callback != null) {
                                callback.onError(msg);
                            }
                        }
                    }
            );

        } catch (Throwable e) {
            ErrorReporter.getInstance().report(context, e);
            if (callback != null) {
                callback.onError("loadForm exception " + e.getMessage());
            }
        }
    }

    /**
     * Maps a status code to a name for log lines. Any value outside the four constants also
     * returns "UNKNOWN".
     */
    public static String statusName(int status) {
        switch (status) {
            case ConsentInformation.ConsentStatus.UNKNOWN:
                return "UNKNOWN";
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                return "NOT_REQUIRED";
            case ConsentInformation.ConsentStatus.OBTAINED:
                return "OBTAINED";
            case ConsentInformation.ConsentStatus.REQUIRED:
                return "REQUIRED";
        }
        return "UNKNOWN";
    }
}
