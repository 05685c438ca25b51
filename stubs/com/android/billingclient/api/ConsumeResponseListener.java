// Stand-in for the Google Play Billing Library (com.android.billingclient), not shipped here.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
