package com.my.target;

public interface ItemVisibilityController {

    /**
     * Moves the recycler view to the entered position.
     */
    void snapToPosition(int position);

    /**
     * Returns true if an item is visible and false otherwise.
     */
    boolean isPositionVisible(int position);

    /**
     * Sets an item visibility listener.
     *
     * @param listener the interface implementation to receive item visibility events
     */
    void setListener(ItemVisibilityListener listener);

    /**
     * Positions arrive in ascending order. CardSliderView reports only items at least half
     * visible, and makes no call when no item qualifies.
     */
    interface ItemVisibilityListener {

        /**
         * Reports the positions of the visible items.
         * Method is being called when the layout is over or the move has been stopped.
         *
         * @param visibleItems the visible items positions
         */
        void onVisibleItemsChanged(int[] visibleItems);
    }
}
