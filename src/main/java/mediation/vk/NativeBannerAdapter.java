/*
 * Loads one native banner through the SDK's BannerAd and turns it into an inflated view for the
 * mediation listener. load checks its inputs, reads layout ids and the ad-choices position from
 * the request extras, builds the BannerAd from the numeric slot name, and attaches a listener.
 * When onLoad fires, createAdView inflates the ad layout, fills in the text, registers the views
 * and wraps everything in the root layout. Bad parameters, exceptions, no-fill and a null view are
 * all reported as load failures. Shows and clicks are forwarded as impressions and clicks, and
 * destroy detaches the listener and drops the ad.
 */
package mediation.vk;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ads2.AdLoadInfo;
import ads2.NameTag;
import ads2.NamedExtras;
import ads2.RequestList;
import com.my.target.banners.BannerData;
import com.my.target.banners.BannerInfo;
import com.my.target.errors.AdError;
import ui.provider.ProviderFactory;
import mediation.MediationAdapter;
import mediation.MediationCallbacks;
import com.my.target.nativeads.BannerAd;
import prefs.PrefsStore;
import app.report.ErrorReporter;
import com.my.target.views.ProviderView;
import hd.video.downloader.app.hdvideodownloaderapp.R;

public class NativeBannerAdapter extends MediationAdapter {
    /**
     * Set from the request name in load and used for the log tag and the load info, so it stays
     * null until load runs.
     */
    String slotId;

    NamedExtras adParams;
    BannerAd ad;
    /**
     * Passed to the SDK unchanged and defaults to 0 when the extras lack the key.
     */
    int adChoicesPosition = 0;

    /**
     * These defaults hold only until a load whose request carries an extras bundle overwrites
     * them.
     */
    int layoutId = R.layout.native_banner_ad;
    int rootLayoutId = R.layout.native_ad_root;


    /**
     * Detaches the listener before dropping the ad reference. Any throwable is logged instead of
     * being passed on.
     */
    @Override
    public synchronized void destroy(Activity context) {
        try {
            if (ad != null) {
                ad.setListener(null);
                ad = null;
            }
        } catch (Throwable t) {
            ErrorReporter.getInstance().logError(context, t);
        }
    }

    /**
     * Returns null when there is no ad, when this title and description pair was dismissed before,
     * or when any step throws (the error is logged). onLoad treats a null result as a failed load.
     */
    private synchronized View createAdView(Context context) {
        View view = null;
        if (ad == null) return view;
        try {
            BannerData d =  ad.getBannerData();

            // Skip ads whose title and description were dismissed before
            if(PrefsStore.isDismissed(context, d.getTitle()+d.getDescription())) {
                return null;
            }

            LayoutInflater inflater = LayoutInflater.from(context);
            View nativeAd = inflater.inflate(layoutId, null);

            TextView title = nativeAd.findViewById(R.id.ad_title);
            TextView desc = nativeAd.findViewById(R.id.ad_body);
            Button cta = nativeAd.findViewById(R.id.ad_call_to_action);
            ImageView icon = nativeAd.findViewById(R.id.ad_icon);

            // The icon slot is hidden. Instead, the SDK's provider view goes into the media
            // container as a square with icon_size sides.
            icon.setVisibility(View.GONE);

            LinearLayout container = nativeAd.findViewById(R.id.ad_media_container);
            container.setVisibility(View.VISIBLE);

            title.setText(d.getTitle());
            desc.setText(d.getDescription());
            cta.setText(d.getCtaText());

            ProviderView vkContainer = ProviderFactory.create(context);
            int adSize = context.getResources().getDimensionPixelSize(R.dimen.icon_size);
             LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(adSize, adSize);

            container.addView(vkContainer, params );

            ArrayList<View> views = new ArrayList<>();
            views.add(title);
            views.add(desc);
            views.add(cta);
            views.add(vkContainer);
            // Only title, body, call-to-action and the provider view are passed to registerView
            // along with the ad layout.
            ad.registerView(nativeAd, views);

            // The filled ad layout is nested inside ad_container of a separately inflated root
            // layout, and that root is the view returned.
            view = inflater.inflate(rootLayoutId, null);
            LinearLayout adParent = view.findViewById(R.id.ad_container);

            adParent.addView(nativeAd);
        } catch (Throwable ep) {
            ErrorReporter.getInstance().logError(context, ep);
        }
        return view;
    }


    @Override
    public String getLogTag() {
        return "VKNativeBanner@" + formatName(slotId);
    }

    @Override
    public void load(Activity context, RequestList adData, MediationCallbacks.MediationListener listener) {

        ErrorReporter.getInstance().log(context, "VKNativeBanner:load");

        // A null listener throws because there is nobody to report to. Any other missing input is
        // reported through onAdFailedToLoad, and load stops.
        if (context == null || adData == null || adData.getParams() == null || listener == null) {
            if (listener == null)
                throw new IllegalArgumentException("VKNativeBanner:Please check MediationListener is right.");
            else {
                listener.onAdFailedToLoad(context, new NameTag("VKNativeBanner:Please check params is right."));
            }
            return;
        }

        AdType.init(context);

        try {
            adParams = adData.getParams();
            if (adParams.getExtras() != null) {
                layoutId = adParams.getExtras().getInt("layout_id", R.layout.native_banner_ad);
                adChoicesPosition = adParams.getExtras().getInt("ad_choices_position",0);
                rootLayoutId = adParams.getExtras().getInt("root_layout_id", R.layout.native_ad_root);
            }

            slotId = adParams.getName();
            // The slot name must be a decimal integer. A name such as "abc" makes parseInt throw,
            // and the catch below reports that as a load failure.
            ad = new BannerAd(Integer.parseInt(adParams.getName()), context.getApplicationContext());
            ad.setCachePolicy(0);
            ad.setAdChoicesPosition(adChoicesPosition);
            ad.setListener(new BannerAd.Listener() {
                @Override
                public void onLoad(BannerInfo bannerInfo, BannerAd ad) {
                    // The view is built only once the ad has loaded, so a dismissed ad or a failed
                    // inflation reaches the listener as a load failure instead of a success.
                    View adView = createAdView(context);
                    if (listener != null) {
                        if (adView != null) {
                            listener.onAdLoaded(context, adView, getLoadInfo());
                            ErrorReporter.getInstance().log(context, "VKNativeBanner:onLoad");
                        } else {

                            listener.onAdFailedToLoad(context, new NameTag("VKNativeBanner:getAdView failed"));
                        }
                    }
                }

                @Override
                public void onNoAd(AdError adError, BannerAd ad) {
                    if (listener != null) {
                        // The SDK's error code and message go both to the listener and to the log.
                        listener.onAdFailedToLoad(context, new NameTag("VKNativeBanner:onNoAd errorCode:" + adError.getCode() + " " + adError.getMessage()));
                    }
                    ErrorReporter.getInstance().log(context, "VKNativeBanner:onNoAd errorCode:" + adError.getCode() + " " + adError.getMessage());
                }

                @Override
                public void onShow(BannerAd ad) {
                    ErrorReporter.getInstance().log(context, "VKNativeBanner:onShow");
                    if (listener != null) {
                        listener.onAdImpression(context);
                    }
                }

                @Override
                public void onVideoPlay(BannerAd ad) {
                    ErrorReporter.getInstance().log(context, "VKNativeBanner:onVideoPlay");

                }

                @Override
                public void onVideoPause(BannerAd ad) {
                    ErrorReporter.getInstance().log(context, "VKNativeBanner:onVideoPause");
                }

                @Override
                public void onVideoComplete(BannerAd ad) {
                    ErrorReporter.getInstance().log(context, "VKNativeBanner:onVideoComplete");
                }

                @Override
                public void onClick(BannerAd ad) {
                    ErrorReporter.getInstance().log(context, "VKNativeBanner:onClick");
                    if (listener != null) {
                        listener.onAdClicked(context, getLoadInfo());
                    }
                }
            });
            // Loading starts only after the listener is attached, so onLoad and onNoAd are
            // delivered to it.
            ad.load();
        } catch (Throwable t) {
            // The listener is known to be non-null here because the check at the top of load
            // returns or throws first.
            listener.onAdFailedToLoad(context, new NameTag("VKNativeBanner:load exception, please check log"));
            ErrorReporter.getInstance().logError(context, t);
        }
    }

    /**
     * Builds a new info object on each call, with network "VK", format "NB" and the current slot
     * id.
     */
    public AdLoadInfo getLoadInfo() {
        return new AdLoadInfo("VK", "NB", this.slotId, null);
    }
}
