// Stand-in for Google's User Messaging Platform (consent SDK), which no registry here serves.
// Only the members the app calls. There is no consent service behind it: the consent info update
// and the form load end in their failure listeners, on the main thread, as the SDK reports a
// missing service.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private static ConsentInformation information;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (information == null) {
            information = new ConsentInformation();
        }
        return information;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success,
                                       final OnConsentFormLoadFailureListener failure) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                failure.onConsentFormLoadFailure(new FormError(FormError.ErrorCode.INTERNET_ERROR,
                        "No consent service available"));
            }
        });
    }
}
