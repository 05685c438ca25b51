package purchase;

import com.android.billingclient.api.Purchase;

import java.util.List;

/** Hears how a purchase the user started ended. */
public interface PurchaseFlowCallback {
    void onSuccess(List<Purchase> purchases);

    void onFailure(String message);

    void onCancel(String message);
}
