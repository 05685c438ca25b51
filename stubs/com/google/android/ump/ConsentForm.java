// Stand-in for Google's User Messaging Platform (consent SDK): the consent form type, called
// members only. The stand-in never loads a form, so nothing implements it.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    void show(Activity activity, OnConsentFormDismissedListener listener);
}
