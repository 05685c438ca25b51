package listener;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

/**
 * Answer of BillingManager.queryPurchases: the owned purchases, a store error, or no connection.
 */
public interface PurchaseQueryListener {
    void onSuccess(ArrayList<Purchase> purchases);

    void onError(String error);

    void onFailure(String message);
}
