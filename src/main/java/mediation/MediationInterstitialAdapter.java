package mediation;

import android.app.Activity;

/**
 * An adapter for a full-screen format: once loaded it can show its ad.
 */
public abstract class MediationInterstitialAdapter extends MediationAdapter {
    public interface ShowCallback {
        void onResult(boolean shown);
    }

    public abstract boolean isReady();

    public abstract void show(Activity activity, ShowCallback callback);
}
