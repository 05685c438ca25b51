/*
 * Wraps one BillingClient reached through a single shared instance. setup must run first: it
 * builds the client, connects, and on a successful connection reports the owned in-app purchases
 * to the PurchaseListener. Until then the query, launch and consume methods fail with "Billing is
 * not set up", except querySkuDetailsAsync with no skus, which returns silently. Every purchase
 * update goes through onFlowResult, which answers the callback stored by the latest
 * launchBillingFlow and, on success, also the PurchaseListener. destroy ends the connection and
 * drops both listeners.
 */
package billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import app.billing.BillingAnalytics;
import listener.PurchaseConsumeListener;
import listener.PurchaseQueryListener;
import purchase.PurchaseFlowCallback;
import purchase.PurchaseListener;
import purchase.SkuDetailsCallback;

/**
 * The app's one Play Billing connection: set up with a listener that hears the owned purchases,
 * product queries, and the purchase flow.
 */
public class BillingManager {
    /**
     * Created lazily by the synchronized getInstance.
     */
    private static BillingManager instance;

    /**
     * Null before setup and after destroy; every public method that needs the client checks this
     * first.
     */
    private BillingClient client;
    private PurchaseListener purchaseListener;
    /**
     * The callback of the purchase flow in progress; it is cleared when a result arrives, so it
     * hears one result only.
     */
    private PurchaseFlowCallback flowCallback;

    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * Connects and, once connected, reports the owned in-app purchases to the listener.
     */
    public void setup(final Context context, PurchaseListener listener) {
        // A later setup replaces the listener, so only the latest caller hears purchases.
        purchaseListener = listener;
        // The application context is used for the client, the update listener and the analytics
        // calls made from onFlowResult.
        final Context appContext = context.getApplicationContext();
        client = BillingClient.newBuilder(appContext)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                        // Updates arrive here for any purchase change the library reports, not
                        // only for flows started by launchBillingFlow.
                        onFlowResult(appContext, result, purchases);
                    }
                })
                .enablePendingPurchases()
                .build();
        // Captures which client this connection attempt belongs to.
        final BillingClient connecting = client;
        connecting.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // If setup ran again, or destroy cleared the client, before this connection
                // finished, the result is stale and ignored.
                if (connecting != client) {
                    return;
                }
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    if (purchaseListener != null) {
                        // A failed connection ends here with the library's debug message; no
                        // purchase query is made.
                        purchaseListener.onSetupFailed(result.getDebugMessage());
                    }
                    return;
                }
                // Owned purchases are queried only once the connection has succeeded.
                queryPurchases();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void queryPurchases() {
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                        // With no listener, for example after destroy, the answer is dropped.
                        if (purchaseListener == null) {
                            return;
                        }
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            purchaseListener.onQueryFailed(result.getDebugMessage());
                            return;
                        }
                        // A null list becomes an empty one, and a copy is passed, so the listener
                        // never receives the library's own list object.
                        purchaseListener.onPurchasesUpdated(purchases == null ? new ArrayList<Purchase>() : new ArrayList<>(purchases));
                    }
                });
    }

    /**
     * @param type "inapp" or "subs"; an empty sku list asks nothing
     */
    public void querySkuDetailsAsync(Context context, List<String> skus, String type, final SkuDetailsCallback callback) {
        // Returns without calling the callback, so a caller that asks for nothing gets no answer
        // at all.
        if (skus == null || skus.isEmpty()) {
            return;
        }
        if (client == null) {
            callback.onNotAvailable("Billing is not set up");
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String sku : skus) {
            // Every sku becomes a product of the same type; inapp and subs products need separate
            // calls.
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(type).build());
        }
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> details) {
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            callback.onError(result.getDebugMessage());
                            return;
                        }
                        // Null details become an empty list; unlike the purchase lists, a non-null
                        // list is passed on without copying.
                        callback.onSuccess(details == null ? new ArrayList<ProductDetails>() : details);
                    }
                });
    }

    public void launchBillingFlow(Activity activity, List<BillingFlowParams.ProductDetailsParams> products, PurchaseFlowCallback callback) {
        if (client == null) {
            callback.onFailure("Billing is not set up");
            return;
        }
        // Replaces the callback of any earlier unfinished flow, so only the latest launch hears
        // the next result.
        flowCallback = callback;
        // Logs the launch with the number of products asked for.
        BillingAnalytics.getInstance().logFlow(activity, "launch", String.valueOf(products.size()));
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(products).build());
    }

    private void onFlowResult(Context context, BillingResult result, List<Purchase> purchases) {
        // Read and cleared before anything else, so a second update cannot reach the same callback
        // twice.
        PurchaseFlowCallback callback = flowCallback;
        flowCallback = null;
        int code = result.getResponseCode();
        BillingAnalytics.getInstance().logFlow(context, "result", String.valueOf(code));
        // OK with a null purchase list is not a success: it falls through past USER_CANCELED to
        // onFailure.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            if (callback != null) {
                callback.onSuccess(purchases);
            }
            if (purchaseListener != null) {
                // The PurchaseListener hears new purchases too, in a copied list, even when no
                // flow callback is waiting.
                purchaseListener.onPurchasesUpdated(new ArrayList<>(purchases));
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (callback != null) {
                callback.onCancel(result.getDebugMessage());
            }
        } else if (callback != null) {
            // Every other code, including OK with null purchases, reports failure with the
            // library's debug message.
            callback.onFailure(result.getDebugMessage());
        }
    }

    /**
     * Calling it again when the client is already null only clears the listeners; setup must run
     * again before further use.
     */
    public void destroy() {
        if (client != null) {
            client.endConnection();
            client = null;
        }
        purchaseListener = null;
        flowCallback = null;
    }

    /**
     * The owned in-app purchases (PreferActivity's hidden test menu, before consuming them).
     */
    public void queryPurchases(Context context, final PurchaseQueryListener listener) {
        // Unlike the private queryPurchases, this answers the given listener and leaves the
        // PurchaseListener untouched.
        if (client == null) {
            listener.onFailure("Billing is not set up");
            return;
        }
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            listener.onError(result.getDebugMessage());
                            return;
                        }
                        // A null list becomes an empty one, and a non-null list is copied.
                        listener.onSuccess(purchases == null ? new ArrayList<Purchase>() : new ArrayList<>(purchases));
                    }
                });
    }

    public void consumePurchase(Context context, Purchase purchase, final PurchaseConsumeListener listener) {
        if (client == null) {
            listener.onFailure("Billing is not set up");
            return;
        }
        // Consuming is done by the purchase token alone; the purchase's state is not checked here,
        // which isConsumable lets the caller do first.
        client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult result, String purchaseToken) {
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            listener.onError(result.getDebugMessage());
                            return;
                        }
                        listener.onSuccess();
                    }
                });
    }

    /**
     * Only a purchase in the purchased state can be consumed (a pending one cannot).
     */
    public static boolean isConsumable(Purchase purchase) {
        // A pending purchase has another state, so it is reported as not consumable.
        return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    /**
     * Whether the purchases hold sku in the purchased state (a pending purchase does not count).
     */
    public static boolean isPurchased(String sku, List<Purchase> purchases) {
        // A null list holds nothing, so the sku counts as not purchased.
        if (purchases == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            // A purchase may cover several products; the sku only has to be one of them, and the
            // first purchased match ends the search.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getProducts().contains(sku)) {
                return true;
            }
        }
        return false;
    }
}
