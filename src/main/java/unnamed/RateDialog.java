package unnamed;

import android.app.Activity;
import android.content.Context;

import app.download2.FeedbackLauncher;
import app.rating.RatingGate;
import app.util.RatingPrompt;

/**
 * The rate prompt RateFileLife opens: the staged rating dialog (RatingPrompt, low ratings go to
 * feedback) when one is due, else the app's other prompts (RatingGate) on an activity.
 */
public class RateDialog {

    public boolean show(Context context) {
        if (new RatingPrompt().maybeShow(context, new FeedbackLauncher())) {
            return true;
        }
        if (context instanceof Activity) {
            return RatingGate.tryShow((Activity) context, "");
        }
        return false;
    }
}
