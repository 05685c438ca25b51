package mediation;

import android.content.Context;
import android.view.View;

import ads2.AdLoadInfo;
import ads2.NameTag;

public class MediationCallbacks {
    /** What an adapter reports to the loader. */
    public interface MediationListener {
        /** The ad is ready; view is the native ad's view, null for full-screen formats. */
        void onAdLoaded(Context context, View view, AdLoadInfo info);

        void onAdFailedToLoad(Context context, NameTag error);

        void onAdImpression(Context context);

        void onAdClicked(Context context, AdLoadInfo info);

        /** A full-screen ad was closed. */
        void onAdEnd(Context context);
    }
}
