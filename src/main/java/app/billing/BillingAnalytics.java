/*
 * Sends billing-flow events to AnalyticsHelper through one lazily created shared instance, but
 * only when a stored preference switches them on. That preference is read on the first check and
 * then cached, so later changes to it are not seen by this instance.
 */
package app.billing;

import android.content.Context;
import android.text.TextUtils;

import analytics.AnalyticsHelper;
import prefs.PrefsStore;

public class BillingAnalytics {
    private static BillingAnalytics instance;
    /**
     * Tri-state cache: -1 means not yet read, 0 means off and 1 means on.
     */
    private int analyticsState = -1;

    private BillingAnalytics() {
    }

    private boolean isEnabled(Context context) {
        if (analyticsState == -1) {
            loadFlag(context);
        }
        return analyticsState == 1;
    }

    private void loadFlag(Context context) {
        analyticsState = 0;
        // Only the exact string "true" enables logging; any other value, empty included, leaves
        // the state at 0.
        String value = PrefsStore.getString(context, "billing_analytics", "false"); //NON-NLS
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (value.equals("true")) { //NON-NLS
            analyticsState = 1;
        }
    }

    public static synchronized BillingAnalytics getInstance() {
        if (instance == null) {
            instance = new BillingAnalytics();
        }
        return instance;
    }

    public void logFlow(Context context, String type, String value) {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(value) && isEnabled(context)) {
            AnalyticsHelper.logEvent(context, type, new String[]{"billing_flow"}, new Object[]{value}); //NON-NLS
        }
    }
}
