package android.supprot.desgin.widget.activity;

import android.app.Activity;
import android.view.View;

/**
 * Close button of the no-WebView screen: ends the screen.
 */
class CloseClickListener implements View.OnClickListener {

    private final Activity activity;

    CloseClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
