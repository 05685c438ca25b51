// Stand-in for the Google Play Billing Library client (com.android.billingclient), which this build
// does not ship. Only the members the app calls.
// The stand-in store has no products, so no ProductDetails is ever made.
package com.android.billingclient.api;

public abstract class ProductDetails {
    public abstract String getProductId();

    public abstract OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails();

    public abstract static class OneTimePurchaseOfferDetails {
        public abstract String getFormattedPrice();
    }
}
