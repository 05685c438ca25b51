package purchase;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

/** Hears the billing setup and every answer about the user's purchases. */
public interface PurchaseListener {
    void onSetupFailed(String message);

    void onPurchasesUpdated(ArrayList<Purchase> purchases);

    void onQueryFailed(String message);
}
