/*
 * Contract for a promo card slider that exposes visible card numbers, saves and restores its state
 * as a Parcelable, can be reset, and forwards visibility, focus and bind events to a single
 * listener.
 */
package com.my.target;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;

public interface PromoCardSliderController {
    int[] getVisibleCardNumbers();

    void restoreState(Parcelable parcelable);

    void reset();

    Parcelable getState();

    void setPromoCardSliderListener(PromoCardListener listener);

    public interface PromoCardListener {
        void onVisibleCardsChanged(int[] visibleCards, Context context);

        void onCardFocused(int position, Context context);

        void onCardBound(View view, int position);
    }
}
