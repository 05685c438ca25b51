package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's side of the quit card (QcQuitCardActivity.reporter): it puts the card's ad in, counts
 * the history, hears the card's events and is told when the card closes, which confirms the quit.
 */
public interface QuitCardReporter extends CleanReporter {

    /** Puts the ad into the layout; false when there is none, and the card then closes. */
    boolean canShowAd(LinearLayout adLayout);

    void report(String event, String label);

    void onClose();

    void reportCounts(TextView historyCountView, TextView clearHistoryView);
}
