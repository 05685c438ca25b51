/*
 * Loads one Ad Manager native ad for the request's ad unit. It inflates the layout named in the
 * request extras into a NativeAdView, fills in the headline, body, call to action and icon, and
 * passes that view to the mediation listener. The destroyed flag covers an ad that arrives after
 * destroy: that ad is released at once and not bound. destroy releases both the view and the ad.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import ads2.AdLoadInfo;
import ads2.NameTag;
import ads2.RequestList;
import hd.video.downloader.app.hdvideodownloaderapp.R;
import mediation.MediationAdapter;
import mediation.MediationCallbacks;

/**
 * Google Ad Manager native banner adapter. The request's NamedExtras name is the ad unit id; the
 * extras give the item layout ("layout_id", with ad_title, ad_body, ad_call_to_action and
 * ad_icon) and the icon width ("icon_width_pixel").
 */
public class AdManagerNativeBanner extends MediationAdapter {
    private NativeAd nativeAd;
    private NativeAdView adView;
    private String adUnitId;
    private boolean destroyed;

    @Override
    public void load(final Activity activity, RequestList request, final MediationCallbacks.MediationListener listener) {
        final Context context = activity.getApplicationContext();
        // Cleared on each load, so an adapter that was destroyed can load again.
        destroyed = false;
        adUnitId = request.getParams() == null ? null : request.getParams().getName();
        if (TextUtils.isEmpty(adUnitId)) {
            listener.onAdFailedToLoad(context, new NameTag("no ad unit id"));
            return;
        }
        // getParams is known to be non-null here because the id check above passed.
        final Bundle extras = request.getParams().getExtras();
        new AdLoader.Builder(activity, adUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // A load that finishes after destroy would otherwise keep an ad no one
                        // will release.
                        if (destroyed) {
                            ad.destroy();
                            return;
                        }
                        nativeAd = ad;
                        // Defaults are ad_item_drawer and width 0. Width 0 keeps the icon size set
                        // by the layout.
                        adView = bind(activity, ad, extras.getInt("layout_id", R.layout.ad_item_drawer),
                                extras.getInt("icon_width_pixel", 0));
                        listener.onAdLoaded(context, adView, getLoadInfo());
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        listener.onAdFailedToLoad(context, new NameTag(String.valueOf(error)));
                    }

                    @Override
                    public void onAdImpression() {
                        listener.onAdImpression(context);
                    }

                    @Override
                    public void onAdClicked() {
                        listener.onAdClicked(context, getLoadInfo());
                    }
                })
                .build()
                .loadAd(new AdManagerAdRequest.Builder().build());
    }

    private static NativeAdView bind(Activity activity, NativeAd ad, int layoutId, int iconWidth) {
        NativeAdView view = new NativeAdView(activity);
        // attachToRoot is true, so the inflated layout becomes a child of the NativeAdView and the
        // NativeAdView is what gets returned.
        LayoutInflater.from(activity).inflate(layoutId, view, true);
        // The layout must contain all four ids. A missing one gives null, and the setText or
        // getLayoutParams call below throws.
        TextView title = view.findViewById(R.id.ad_title);
        TextView body = view.findViewById(R.id.ad_body);
        TextView action = view.findViewById(R.id.ad_call_to_action);
        ImageView icon = view.findViewById(R.id.ad_icon);
        title.setText(ad.getHeadline());
        body.setText(ad.getBody());
        action.setText(ad.getCallToAction());
        // Some ads carry no icon, and the icon view then keeps whatever the layout shows.
        if (ad.getIcon() != null) {
            icon.setImageDrawable(ad.getIcon().getDrawable());
        }
        // Makes the icon square. For example, icon_width_pixel 96 sets both width and height to
        // 96. A value of 0 or less leaves the layout size.
        if (iconWidth > 0) {
            icon.getLayoutParams().width = iconWidth;
            icon.getLayoutParams().height = iconWidth;
        }
        // The asset views are registered before setNativeAd so the SDK can attribute clicks and
        // impressions to them.
        view.setHeadlineView(title);
        view.setBodyView(body);
        view.setCallToActionView(action);
        view.setIconView(icon);
        view.setNativeAd(ad);
        return view;
    }

    @Override
    public void destroy(Activity activity) {
        // Set first, so a load still in flight is released when it arrives.
        destroyed = true;
        if (adView != null) {
            // The view is destroyed before the ad, and both fields are nulled so a second destroy
            // does nothing.
            adView.destroy();
            adView = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public AdLoadInfo getLoadInfo() {
        return new AdLoadInfo("AM", "NB", adUnitId, null);
    }
}
