package unnamed;

import android.app.Activity;
import android.content.Context;

import app.rating.RatingGate;

/**
 * The rate prompt RateFileLife opens: the app's rating prompts (RatingGate) on an activity.
 */
public class RateDialog {

    public boolean show(Context context) {
        if (context instanceof Activity) {
            return RatingGate.tryShow((Activity) context, "");
        }
        return false;
    }
}
