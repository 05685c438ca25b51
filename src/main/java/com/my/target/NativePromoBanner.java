/*
 * Shows a promo ad in a BannerView and passes user actions on to a Listener. bindAd fills the view
 * with the ad's title, description, image and age rating, and wires the image and close clicks. It
 * then calls bindClickAction to set up section clicks, and reports the show last. Section clicks
 * go through clickHandler when the section has an item list, and otherwise open the section URL
 * directly. The pause, stop, destroy and onAdDismissed overrides do nothing.
 */
package com.my.target;

import android.content.Context;
import android.view.View;

import java.util.List;

import ads.core.AdViewFactory;
import ads.core.BaseConfig;
import core.BannerView;
import ads.core.IntentUtils;
import core.PromoAd;

public class NativePromoBanner implements PresenterView {

    public final BannerView bannerView;
    public final Listener listener;
    /**
     * Set by bindClickAction, and null when the section has no item list.
     */
    public ClickHandler clickHandler;

    public NativePromoBanner(BannerView bannerView, Listener listener) {
        this.bannerView = bannerView;
        this.listener = listener;
    }

    public static NativePromoBanner create(Context context, Listener listener) {
        BannerView bannerView = new BannerView(context);
        return new NativePromoBanner(bannerView, listener);
    }


    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onAdDismissed() {

    }

    @Override
    public View getCloseButton() {
        return bannerView.getCloseButton();
    }

    @Override
    public View getView() {
        return bannerView;
    }

    private void onImageClicked(PromoAd promoAd, View view) {
        // The second argument is always null on this path.
        listener.onBannerClick(promoAd, null, view.getContext());
    }

    private void onCloseClicked(View view) {
        listener.onAdDismissed();
    }

    public void handleClick(Context context, AdSection section) {
        // A click that arrives while the handler is still processing an earlier one is dropped.
        if (clickHandler != null && clickHandler.isProcessing()) {
            return;
        }

        if (clickHandler == null) {
            IntentUtils.openUrl(section.getUrl(), context);
            return;
        }

        clickHandler.handleClick(context);
    }

    public final void bindClickAction(BaseConfig config) {
        AdSection section = config.getSection();
        // With no section, nothing is bound and clickHandler keeps whatever value an earlier bind
        // gave it.
        if (section == null) {
            return;
        }

        bannerView.bindSection(section, v -> {
            handleClick(v.getContext(), section);
        });

        List<AdSection.SectionItem> list = section.getItems();
        if (list == null) {
            clickHandler = null;
            return;
        }

        // The handler's listener forwards to listener.onClick together with the config that was
        // bound.
        clickHandler = ClickHandler.create(list, new AdViewFactory());
        clickHandler.setListener(context -> {
            listener.onClick(config, context);
        });
    }

    public void bindAd(PromoAd promoAd) {
        bannerView.bindData(promoAd.getTitle(),
                promoAd.getDescription(),
                promoAd.getImageUrl());
        bannerView.setAgeRestrictions(promoAd.getAgeRestrictions());

        bannerView.getImageView().setOnClickListener(view -> onImageClicked(promoAd, view));
        bannerView.getCloseButton().setOnClickListener(view -> onCloseClicked(view));


        // The ad itself is the config here, so its section drives the click wiring, and onShow
        // fires only after all listeners are set.
        bindClickAction(promoAd);
        listener.onShow(promoAd, bannerView);
    }
}
