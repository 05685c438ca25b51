package listener;

/**
 * Answer of BillingManager.consumePurchase: consumed, a store error, or no connection.
 */
public interface PurchaseConsumeListener {
    void onSuccess();

    void onError(String error);

    void onFailure(String message);
}
