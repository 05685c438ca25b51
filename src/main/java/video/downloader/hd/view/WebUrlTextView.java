/*
 * Autocomplete text field that offers suggestions even for empty input and reports short taps to a
 * listener. onTouchEvent records when a press starts and, on release, calls the pre-focus listener
 * if the press lasted less than the system long-press timeout; every event still reaches the
 * superclass. filterAndShow lets callers filter and open the suggestion list directly.
 */
package video.downloader.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import app.util.NoticeHelper;

public class WebUrlTextView extends AppCompatAutoCompleteTextView {
    private OnPreFocusListener preFocusListener;
    private boolean touchDown;
    private long touchDownTime;

    public interface OnPreFocusListener {
        void onPreFocus();
    }

    public WebUrlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WebUrlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebUrlTextView(Context context) {
        super(context);
    }

    /**
     * Always true, so filtering runs however many characters were typed, including none.
     */
    public boolean enoughToFilter() {
        return true;
    }

    public void filterAndShow(CharSequence text, int maxWindowLayoutHeight) {
        // Does nothing while NoticeHelper.isBlocked() is true or a popup is already open, so an open
        // list is not refiltered.
        if (!NoticeHelper.isBlocked() && !isPopupShowing()) {
            performFiltering(text, maxWindowLayoutHeight);
            showDropDown();
        }
    }

    /**
     * Compares wall-clock time since the last down event with the platform timeout; for example,
     * with a 500 ms timeout, a release after 600 ms counts as long.
     */
    private boolean isLongPress() {
        return System.currentTimeMillis() - this.touchDownTime >= ((long) ViewConfiguration.getLongPressTimeout());
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Actions 0, 1 and 3 are down, up and cancel; other actions only reach the superclass.
        switch (event.getAction()) {
            case 0:
                this.touchDownTime = System.currentTimeMillis();
                this.touchDown = true;
                break;
            case 1:
                // The listener is called before the superclass handles the release, so it runs
                // ahead of that release's own processing.
                if (this.touchDown && !isLongPress() && this.preFocusListener != null) {
                    this.preFocusListener.onPreFocus();
                }
                break;
            case 3:
                // Cancel clears the flag so that a later release without a fresh down does not
                // notify the listener.
                this.touchDown = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnPreFocusListener(OnPreFocusListener pListener) {
        this.preFocusListener = pListener;
    }
}
