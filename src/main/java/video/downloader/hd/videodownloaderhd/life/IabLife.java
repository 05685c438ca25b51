/*
 * Connects the remove-ads in-app product to Play Billing through BillingManager, driven by the
 * lifecycle of the owner it observes. On ON_CREATE it sets up billing. When purchases are
 * reported, a purchase marks ads removed (minSize 2); otherwise minSize goes back to 0 and product
 * details are queried, and the formatted price is stored as the settings token. purchase() only
 * launches a flow for a product already in skuDetailsMap, so it does nothing until a query has
 * succeeded. ON_DESTROY tears down billing and drops the listener.
 */
package video.downloader.hd.videodownloaderhd.life;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import billing.BillingManager;
import purchase.PurchaseFlowCallback;
import purchase.PurchaseListener;
import purchase.SkuDetailsCallback;

import app.util.AppSettings;
import app.util.DialogUtils;
import app.util.ToastUtil;

public class IabLife implements LifecycleObserver {

  private Context context;
  private Listener listener;

  /**
   * Keyed by product id and filled by both queries; purchase() reads from it, so it stays empty
   * until a query succeeds.
   */
  private HashMap<String, ProductDetails> skuDetailsMap = new HashMap<>();
  private ArrayList<String> inAppSkus = new ArrayList<>();
  /**
   * Nothing is ever added, so the "subs" query runs with an empty list.
   */
  private ArrayList<String> subsSkus = new ArrayList<>();

  public IabLife(Context context, Listener listener) {
    // Keeps the application context, so the async billing callbacks and settings calls do not hold
    // on to the Activity passed in.
    this.context = context.getApplicationContext();
    this.listener = listener;
    inAppSkus.add("hd.video.downloader.app.hdvideodownloaderapp.removeads");
  }

  private ProductDetails getSkuDetails(String sku) {
    if (skuDetailsMap == null || TextUtils.isEmpty(sku)) {
      return null;
    }
    return skuDetailsMap.get(sku);
  }

  private void querySkuDetails() {
    BillingManager.getInstance().querySkuDetailsAsync(context, inAppSkus, "inapp", new SkuDetailsCallback() {

      @Override
      public void onError(String message) {
        if (TextUtils.isEmpty(message)) {
          return;
        }
        // Only this error clears a stored price token, and only while ads are still active
        // (minSize 0); the listener is then told the status changed.
        if (message.contains("Feature not supported")) {
          if (AppSettings.getInstance(context).getMinSize() == 0 &&
              !TextUtils.isEmpty(AppSettings.getInstance(context).getToken())) {
            AppSettings.getInstance(context).setToken("");
            AppSettings.getInstance(context).save(context);
            if (listener != null) {
              listener.onStatusChanged();
            }
          }
        }
      }

      @Override
      public void onNotAvailable(String message) {

      }

      @Override
      public void onSuccess(List<ProductDetails> skuDetails) {
        if (skuDetails.size() == 0) {
          return;
        }
        for (ProductDetails details : skuDetails) {
          skuDetailsMap.put(details.getProductId(), details);
          processSkuDetails(details);
        }
      }
    });
    BillingManager.getInstance().querySkuDetailsAsync(context, subsSkus, "subs", new SkuDetailsCallback() {

      @Override
      public void onError(String message) {
      }

      @Override
      public void onNotAvailable(String message) {

      }

      @Override
      public void onSuccess(List<ProductDetails> skuDetails) {
        if (skuDetails.size() == 0) {
          return;
        }
        for (ProductDetails details : skuDetails) {
          skuDetailsMap.put(details.getProductId(), details);
          processSkuDetails(details);
        }
      }
    });
  }

  private void processSkuDetails(ProductDetails details) {
    // Checked before the update so onStatusChanged fires only when the token goes from empty to
    // set, not on every later price refresh.
    boolean wasToken = !TextUtils.isEmpty(AppSettings.getInstance(context).getToken());
    if ("hd.video.downloader.app.hdvideodownloaderapp.removeads".equals(details.getProductId())) {
      ProductDetails.OneTimePurchaseOfferDetails offerDetails = details.getOneTimePurchaseOfferDetails();
      if (offerDetails != null) {
        AppSettings.getInstance(context).setToken(offerDetails.getFormattedPrice());
      }
    }

    AppSettings.getInstance(context).save(context);
    if (!wasToken && !TextUtils.isEmpty(AppSettings.getInstance(context).getToken())) {
      if (listener != null) {
        listener.onStatusChanged();
      }
    }
  }

  public void purchase(final Activity activity, final String sku) {
    ProductDetails details = getSkuDetails(sku);
    if (details != null) {
      if (activity.getIntent() == null) {
        activity.setIntent(new Intent());
      }
      ArrayList<BillingFlowParams.ProductDetailsParams> skuDetails = new ArrayList<>();
      skuDetails.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build());
      BillingManager.getInstance().launchBillingFlow(activity, skuDetails, new PurchaseFlowCallback() {

        @Override
        public void onSuccess(List<Purchase> purchases) {
          ToastUtil.showToast(context, 2131821004);
          switch (sku) {
            case "hd.video.downloader.app.hdvideodownloaderapp.removeads": {
              // 2 marks ads as removed; QuitConfirmAdActivity and onPurchasesUpdated treat any
              // value other than 0 as removed.
              AppSettings.getInstance(context).setMinSize(2);
              break;
            }
          }
          AppSettings.getInstance(context).save(context);
          if (listener != null) {
            listener.onPurchased();
          }
        }

        @Override
        public void onFailure(String message) {
          final Activity currentActivity = activity;
          // Skips the error dialog when the activity is gone, because showing a dialog on a
          // finishing activity can fail.
          if (currentActivity == null || currentActivity.isFinishing()) {
            return;
          }
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          builder.setTitle(2131821003);
          builder.setMessage(2131821002);
          builder.setPositiveButton(2131820588, null);
          AlertDialog dialog = builder.create();
          DialogUtils.showDialog(activity, dialog);
        }

        @Override
        public void onCancel(String message) {

        }
      });
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  public void onCreate() {
    BillingManager.getInstance().setup(context, new PurchaseListener() {
      @Override
      public void onSetupFailed(String message) {
        Log.e("Billing..", message + ",,,");
      }

      @Override
      public void onPurchasesUpdated(ArrayList<Purchase> purchases) {
        // Read before any update so a restore is reported only when ads were active; for example 0
        // → 2 calls onRestored, while 2 → 2 stays silent.
        int currentMinSize = AppSettings.getInstance(context).getMinSize();
        boolean isPurchased = BillingManager.isPurchased("hd.video.downloader.app.hdvideodownloaderapp.removeads", purchases);
        if (isPurchased) {
          AppSettings.getInstance(context).setMinSize(2);
        }
        if (isPurchased) {
          AppSettings.getInstance(context).save(context);
          if (currentMinSize == 0) {
            if (listener != null) {
              listener.onRestored();
            }
          }
        } else {
          // With no purchase found, product details are fetched so a price can be shown and
          // purchase() can work. minSize is also reset to 0, which brings ads back.
          querySkuDetails();
          if (AppSettings.getInstance(context).getMinSize() != 0) {
            AppSettings.getInstance(context).setMinSize(0);
            AppSettings.getInstance(context).save(context);
          }
        }
      }

      @Override
      public void onQueryFailed(String message) {
        Log.e("Billing..", message + ",,,");
      }
    });
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {

  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public void onResume() {

  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public void onPause() {

  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public void onStop() {

  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void onDestroy() {
    // The listener is nulled so late billing callbacks cannot reach the destroyed owner; every
    // call site checks for null.
    BillingManager.getInstance().destroy();
    listener = null;
  }

  /**
   * onStatusChanged fires when the price token appears or is cleared, onPurchased after a
   * completed flow, and onRestored when an existing purchase is found while ads were active.
   */
  public interface Listener {
    void onStatusChanged();

    void onPurchased();

    void onRestored();
  }
}
