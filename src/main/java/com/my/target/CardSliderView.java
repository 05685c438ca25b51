/*
 * Hosts a snapping card list in a full-size frame and reports which positions are at least half on
 * screen. A SliderRecyclerView is laid out by a SnapLayoutManager and snapped by a CardSnapHelper.
 * Each completed layout and each stop of movement calls back here; this view then recomputes the
 * snap gravity and pushes the visible positions to the listener set through setListener.
 */
package com.my.target;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import core.CardAdapter;
import core.CardSnapHelper;

public class CardSliderView extends FrameLayout implements ItemVisibilityController, SnapLayoutManager.LayoutListener,  SliderRecyclerView.MoveStopListener {

    public final SliderRecyclerView recyclerView;
    public final LinearLayoutManager layoutManager;
    public final CardSnapHelper snapHelper;

    public ItemVisibilityListener listener;

    public CardSliderView(Context context) {
        super(context);
        recyclerView = new SliderRecyclerView(context);
        final SnapLayoutManager snapLayoutManager = new SnapLayoutManager(context);
        snapLayoutManager.setLayoutListener(this);
        recyclerView.setLayoutManager(snapLayoutManager);
        layoutManager = snapLayoutManager;
        // Starts centred; onLayoutCompleted may switch it to START after each layout.
        snapHelper = new CardSnapHelper(Gravity.CENTER);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setMoveStopListener(this);
        // -1 is MATCH_PARENT for both sides, so the list fills the frame.
        addView(recyclerView, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public void onLayoutCompleted() {
        final int firstSnap = layoutManager.ՙ();
        View firstSnapView = null;
        if (firstSnap >= 0) {
            firstSnapView = layoutManager.ޑ(firstSnap);
        }

        // START is used when there are no children, when there is no view for the first snap
        // position, or when the frame is wider than 1.7 card widths. A 1000 px frame with 500 px
        // cards gives 1000 > 850, so START; with 700 px cards 1000 > 1190 fails, so CENTER.
        snapHelper.setGravity(recyclerView.getChildCount() == 0 || firstSnapView == null || getWidth() > (firstSnapView.getWidth() * 1.7) ? Gravity.START : Gravity.CENTER);

        notifyVisibleItems();
    }

    @Override
    public void onMoveStopped() {
        notifyVisibleItems();
    }

    public void setAdapter(CardAdapter cardAdapter) {
        recyclerView.setAdapter(cardAdapter);
    }

    @Override
    public void setListener(ItemVisibilityListener listener) {
        this.listener = listener;
    }

    /**
     * True when under half of the view is visible, so such an edge item is left out of the report.
     */
    public final boolean isMostlyHidden(View view) {
        return ViewabilityUtils.getVisiblePercent(view) < 50;
    }

    public final void notifyVisibleItems() {
        if (listener == null) {
            return;
        }

        int firstVisibleItemIndex = layoutManager.ʿ();
        int lastVisibleItemIndex = layoutManager.ˤ();

        if (firstVisibleItemIndex < 0 || lastVisibleItemIndex < 0) {
            // No visible items, don't notify listener
            return;
        }

        // Edge trimming: with positions 2 to 5 on screen and position 2 only 30% visible, the
        // range becomes 3 to 5.
        if (isMostlyHidden(layoutManager.ޑ(firstVisibleItemIndex))) {
            firstVisibleItemIndex++;
        }
        if (isMostlyHidden(layoutManager.ޑ(lastVisibleItemIndex))) {
            lastVisibleItemIndex--;
        }

        if (firstVisibleItemIndex > lastVisibleItemIndex) {
            return;
        }

        final int[] visibleItems;
        if (firstVisibleItemIndex == lastVisibleItemIndex) {
            visibleItems = new int[]{firstVisibleItemIndex};
        } else {
            visibleItems = new int[lastVisibleItemIndex - firstVisibleItemIndex + 1];
            for (int i = 0; i < visibleItems.length; i++) {
                visibleItems[i] = firstVisibleItemIndex++;
            }
        }

        listener.onVisibleItemsChanged(visibleItems);
    }

    @Override
    public void snapToPosition(int position) {
        snapHelper.snapTo(position);
    }

    @Override
    public boolean isPositionVisible(int position) {
        return position >= layoutManager.ՙ() && position <= layoutManager.ʹ();
    }
}
