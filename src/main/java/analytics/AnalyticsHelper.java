/*
 * Sends analytics events to Firebase Analytics behind two gates. The first is a flag read once per
 * process from a stored JSON config. The second is an optional EnabledCheck that is asked again on
 * every event. logEvent resolves the flag through isEnabled, consults the checker, then copies
 * only String and Long parameters into a Bundle. logSelectContent builds the two select-content
 * parameters and passes them through logEvent.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

import prefs.PrefsStore;

public class AnalyticsHelper {
    /**
     * Boxed so that null means "not read yet". Once set, the value stays for the life of the
     * process, so config changes made after the first event are not seen.
     */
    private static Boolean enabled = null;
    private static EnabledCheck checker;

    public static void logEvent(Context context,
                                String eventName,
                                String[] paramNames,
                                Object[] paramValues) {
        if (context == null) return;
        if (enabled == null) {
            enabled = isEnabled(context);
        }
        if (!enabled) return;
        // Unlike the cached flag, the checker is asked on every event, so it can switch logging
        // off at any moment.
        if (checker != null && !checker.check()) return;
        try {
            Bundle bundle = new Bundle();
            if (paramNames != null && paramValues != null) {
                // The loop runs over paramNames, so paramValues must be at least as long. A
                // shorter array throws, the catch below swallows it, and the event is dropped.
                // Values of other types, such as Integer, are skipped without notice.
                for (int i = 0; i < paramNames.length; i++) {
                    Object p = paramValues[i];
                    if (p instanceof String) {
                        bundle.putString(paramNames[i], (String) p);
                    }
                    if (p instanceof Long) {
                        bundle.putLong(paramNames[i], (Long) p);
                    }
                }
            }
            FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logSelectContent(Context context,
                                        String contentType,
                                        String itemId) {
        AnalyticsHelper.logEvent(context,
                FirebaseAnalytics.Event.SELECT_CONTENT,
                new String[]{FirebaseAnalytics.Param.CONTENT_TYPE, FirebaseAnalytics.Param.ITEM_ID},
                new String[]{contentType, itemId});
    }

    public static boolean isEnabled(Context context) {
        // Logging is enabled by default when the context is null, the config is empty, the key is
        // absent or the JSON fails to parse. Only a present "enable_FBA" key can disable it; for
        // example, 0 disables and 1 enables.
        if (context == null) return true;
        String config = PrefsStore.getConfig(context);
        if (!config.equals("")) {
            try {
                JSONObject json = new JSONObject(config);
                if (json.has("enable_FBA")) {
                    return json.getInt("enable_FBA") == 1;
                } else {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        } else {
            return true;
        }
    }

    public static void setChecker(EnabledCheck checker) {
        AnalyticsHelper.checker = checker;
    }

    public interface EnabledCheck {
        boolean check();
    }
}
