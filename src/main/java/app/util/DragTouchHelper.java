/*
 * Makes a view draggable inside bounds set by the screen width and two other views, while still
 * reporting taps. enableDragging installs a GestureDetector and a touch listener. Each event goes
 * to the detector first, and a recognised single tap calls the callback and consumes the event.
 * Otherwise ACTION_DOWN records the raw pointer position, and ACTION_MOVE shifts the view by the
 * pointer's delta once that delta exceeds 20 pixels on either axis.
 */
package app.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class DragTouchHelper {

    public interface TapCallback {
        void onSingleTap();
    }

    private float downX;
    private float downY;

    private GestureDetector gestureDetector;

    /**
     * Returning true from onSingleTapUp makes the detector's onTouchEvent return true for that
     * event, which is how the listener recognises the tap.
     */
    private class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }

    /**
     * Resets the translation of the given view back to its original position.
     */
    public static void resetTranslation(View view) {
        if (view != null) {
            view.setTranslationX(0);
            view.setTranslationY(0);
        }
    }

    public void enableDragging(Context context, View draggingView,
                               View boundRight, View boundTop, final TapCallback callback) {

        gestureDetector = new GestureDetector(context, new SingleTapListener());

        draggingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event)) {
                    if (callback != null) {
                        callback.onSingleTap();
                    }
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // The 20 px threshold keeps small jitter during a tap from moving the view.
                    // For example, after a down at x=100, a move to 115 does nothing, while a move
                    // to 125 shifts the view 25 px right.
                    if(Math.abs(downX - event.getRawX()) > 20 || Math.abs(downY - event.getRawY()) > 20) {
                        float x = draggingView.getX() + event.getRawX() - downX;
                        float y = draggingView.getY() + event.getRawY() - downY;
                        // x is clamped to the range 1 to screenWidth minus width minus 1. With a
                        // 1080 px screen and a 200 px view, x is capped at 879.
                        if (x < 1) {
                            x = 1;
                        }
                        if (x > AppUtils.getScreenWidth(context) - draggingView.getWidth() - 1) {
                            x = AppUtils.getScreenWidth(context) - draggingView.getWidth() - 1;
                        }
                        // y runs from boundTop's height down to boundRight's top minus the view's
                        // height. The top clamp is applied last, so it wins when that range is
                        // empty.
                        if (y > boundRight.getTop() - draggingView.getHeight()) {
                            y = boundRight.getTop() - draggingView.getHeight();
                        }
                        if (y < boundTop.getHeight()) {
                            y = boundTop.getHeight();
                        }
                        draggingView.setX(x);
                        draggingView.setY(y);
                        // Resetting the anchor makes each move relative to the last applied
                        // position, so every further step must again exceed 20 px.
                        downX = event.getRawX();
                        downY = event.getRawY();
                    }
                }

                return false;
            }
        });
    }

}
