/*
 * Arranges an ad banner's header, media, title, description, call-to-action, rating, ad icon and
 * close or logo views, using a portrait arrangement when the area is narrower than tall and a
 * landscape one otherwise. onMeasure first calls measurePortrait or measureLandscape, which set
 * child visibilities and measure the header and text views, then sizes the media view from the
 * height those leave. onLayout then calls layoutPortrait or layoutLandscape, which read the
 * measured sizes and place each child relative to views placed before it. layoutMode, fixed at
 * construction, decides in portrait whether the media sits between header and text or fills
 * everything below the header.
 */
package com.my.target;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import ads.core.AdBanner;
import ads.core.BannerConfig;
import ads.core.DisplayUtils;

@SuppressLint("ViewConstructor")
public class BannerLayout extends BaseBannerLayout {

    // 0 when the text background mode is requested, 1 for the stacked mode
    public final int layoutMode;

    public BannerLayout(boolean textBackground, View mediaView, View headerView, AdEvents.Listener listener,
                 View footerView, BannerConfig selectedBanner, Context context) {
        super(mediaView, headerView, listener, footerView, selectedBanner, context);
        layoutMode = textBackground ? 0 : 1;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // narrower than tall uses the portrait layout
        if (right - left < bottom - top) {
            // The strict comparison sends a square area (equal width and height) to the landscape
            // branch, matching the test in onMeasure.
            layoutPortrait(left, top, right, bottom);
        } else {
            layoutLandscape(left, top, right, bottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        if (width < height) {
            measurePortrait(width, height);

            // Mode 1 gives the media everything but the disclaimer and two paddings, e.g. height
            // 800, disclaimer 60, padding 10 gives 720.
            if (layoutMode == 1) {
                DisplayUtils.measureView(
                        mediaView,
                        width,
                        height - disclaimerView.getMeasuredHeight() - 2 * padding,
                        MeasureSpec.AT_MOST
                );
            } else if (layoutMode == 0) {
                // These heights must already be measured, which measurePortrait does for title,
                // description and CTA only in mode 0, so this branch relies on that call order.
                DisplayUtils.measureView(
                        mediaView,
                        width,
                        height
                                - headerView.getMeasuredHeight()
                                - titleView.getMeasuredHeight()
                                - ctaView.getMeasuredHeight()
                                - descriptionView.getMeasuredHeight()
                                - 8 * padding,
                        MeasureSpec.AT_MOST
                );
            }
        } else {
            // The header is measured inside measureLandscape, so its height is known here; the
            // media gets the full width and the rest of the height exactly.
            measureLandscape(width, height);
            DisplayUtils.measureView(
                    mediaView,
                    width,
                    height - headerView.getMeasuredHeight() - 2 * padding,
                    MeasureSpec.EXACTLY
            );
        }

        // Logo and ad icon are closeSize plus logoMargin on each side, e.g. closeSize 40 and
        // logoMargin 4 give 48 by 48.
        DisplayUtils.measureView(closeView, closeSize, closeSize, MeasureSpec.EXACTLY);
        DisplayUtils.measureView(logoView, closeSize + 2 * logoMargin, closeSize + 2 * logoMargin, MeasureSpec.EXACTLY);
        DisplayUtils.measureView(adIcon, closeSize + 2 * logoMargin, closeSize + 2 * logoMargin, MeasureSpec.EXACTLY);
        // The container always takes the full size offered by both specs, whatever the mode.
        setMeasuredDimension(width, height);
    }

    @Override
    public void setBanner(AdBanner adBanner) {
        super.setBanner(adBanner);
        // The base setBanner runs first, then the controller is activated; mediaView is
        // null-checked because it may be absent.
        bannerController.setActive(true);
        if (mediaView != null) {
            mediaView.setVisibility(View.VISIBLE);
        }
    }

    public final void measureLandscape(int width, int height) {
        titleView.setVisibility(GONE);
        descriptionView.setVisibility(GONE);
        disclaimerView.setVisibility(GONE);
        headerView.setVisibility(VISIBLE);
        ctaContainer.setVisibility(VISIBLE);

        DisplayUtils.measureView(headerView, width, height, MeasureSpec.AT_MOST);
        // The CTA container is given exactly the header's measured size.
        DisplayUtils.measureView(
                ctaContainer,
                headerView.getMeasuredWidth(),
                headerView.getMeasuredHeight(),
                MeasureSpec.EXACTLY
        );
    }

    public final void layoutLandscape(int left, int top, int right, int bottom) {
        final View layoutToCloseLeft = (logoView.getVisibility() == View.VISIBLE) ? logoView : closeView;
        // A visible logo is larger than the close view by logoMargin per side, so the offset
        // shrinks by that margin, e.g. sideMargin 16 and logoMargin 4 give 12.
        final int sideOffset = sideMargin - (logoView.getVisibility() == View.VISIBLE ? logoMargin : 0);
        DisplayUtils.setHorizontalSpan(layoutToCloseLeft, top + sideOffset, (right - left) - sideOffset);
        DisplayUtils.setBottomLeft(headerView, bottom, left);

        // The media's bottom edge is the header's top, so the media stacks directly above the
        // header.
        DisplayUtils.setBottomLeft(mediaView, headerView.getTop(), 0);
        // The disclaimer is hidden in landscape, so it is collapsed to an empty rectangle.
        disclaimerView.layout(0, 0, 0, 0);

        DisplayUtils.setTopLeft(ctaContainer, mediaView != null ? mediaView.getBottom() : bottom,  0);
        final int yBaseline = headerView.getTop() - padding;
        // The ad icon's y is one padding above the header's top and its x is sideMargin in from
        // the right edge.
        DisplayUtils.setTopRight(adIcon, yBaseline, (right - sideMargin));

    }

    public final void measurePortrait(int width, int height) {
        headerView.setVisibility(VISIBLE);
        disclaimerView.setVisibility(VISIBLE);

        // closeSize is taken off the width so the header leaves room for the close button.
        DisplayUtils.measureView(headerView, width - closeSize, height, MeasureSpec.AT_MOST);
        DisplayUtils.measureView(disclaimerView, width, headerView.getMeasuredHeight(), MeasureSpec.EXACTLY);

        // TextUtils.isEmpty treats null and empty text alike, so either hides the view.
        if (!TextUtils.isEmpty(titleView.getText())) {
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(descriptionView.getText())) {
            descriptionView.setVisibility(VISIBLE);
        } else {
            descriptionView.setVisibility(GONE);
        }

        if (layoutMode == 0) {
            final int sidePadding = 2 * padding;
            final int contentWidthFull = width - sidePadding;
            // adIcon is measured only at the end of onMeasure, so its width here comes from the
            // previous measure pass; e.g. width 400, padding 10, icon 48, rating 80 give 400 - 40
            // - 48 - 80 = 232.
            final int contentWidthCut = width - 2 * sidePadding  - adIcon.getMeasuredWidth() - ratingView.getMeasuredWidth();
            final int contentHeight = height - sidePadding;
            ctaView.measure(
                    MeasureSpec.makeMeasureSpec(contentWidthCut, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(ctaHeight, MeasureSpec.EXACTLY)
            );
            DisplayUtils.measureView(titleView, contentWidthFull, contentHeight, MeasureSpec.AT_MOST);
            DisplayUtils.measureView(descriptionView, contentWidthFull, contentHeight, MeasureSpec.AT_MOST);

            ctaContainer.setVisibility(VISIBLE);
            DisplayUtils.measureView(ctaContainer, width, height, MeasureSpec.EXACTLY);
        } else {
            // In mode 1 the CTA, title and description are not measured here at all.
            ctaContainer.setVisibility(GONE);
        }
    }

    public final void layoutPortrait(int left, int top, int right, int bottom) {

        // place the logo when it is visible, otherwise the close button
        final View layoutToCloseLeft = (logoView.getVisibility() == View.VISIBLE) ? logoView : closeView;
        final int sideOffset = padding - (logoView.getVisibility() == View.VISIBLE ? logoMargin : 0);
        DisplayUtils.setHorizontalSpan(layoutToCloseLeft, top + sideOffset, (right - left) - sideOffset);

        DisplayUtils.setTopLeft(headerView, top, left);

        // The CTA's bottom edge sits above the rating view's height plus one padding, and the
        // title and description stack upward from it.
        final int ctaBottom = bottom - ratingView.getMeasuredHeight() - padding;
        DisplayUtils.layoutBox(ctaView, 0, ctaBottom - ctaView.getMeasuredHeight(), right, ctaBottom);

        if (layoutMode == 1) {
            DisplayUtils.layoutBox(mediaView, left, headerView.getBottom(), right, bottom);
        }

        final int descriptionBottom = ctaView.getTop() - padding;
        DisplayUtils.layoutBox(descriptionView, 0, descriptionBottom - descriptionView.getMeasuredHeight(), right, descriptionBottom);

        // When the description is gone its top is not used; the title bottom comes from
        // the CTA's top instead.
        final int titleBottom = (descriptionView.getVisibility() == VISIBLE
                ? descriptionView.getTop() : ctaView.getTop()) - padding;
        DisplayUtils.layoutBox(titleView, 0, titleBottom - titleView.getMeasuredHeight(), right, titleBottom);

        final int mediaBottom;
        if (layoutMode == 0) {
            // In mode 0 the media fills the gap between the header's bottom and the description's
            // top.
            DisplayUtils.layoutBox(mediaView, left, headerView.getBottom(), right, descriptionView.getTop());
            mediaBottom = (mediaView != null) ? mediaView.getBottom() : bottom;
        } else {
            mediaBottom = bottom;
        }

        // The disclaimer was measured to the header's height and is placed on the header's own
        // corner, so the two overlap.
        DisplayUtils.setTopLeft(disclaimerView, headerView.getTop(), headerView.getLeft());
        DisplayUtils.setTopLeft(ctaContainer, mediaBottom, left);
        DisplayUtils.setTopRight(adIcon, bottom - padding - adIcon.getMeasuredHeight(), right - padding);
        DisplayUtils.setBottomLeft(ratingView, bottom - sideMargin, sideMargin);
    }
}
