package purchase;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

/** Hears a product query: the products, an error, or that billing is not available. */
public interface SkuDetailsCallback {
    void onError(String message);

    void onNotAvailable(String message);

    void onSuccess(List<ProductDetails> skuDetails);
}
