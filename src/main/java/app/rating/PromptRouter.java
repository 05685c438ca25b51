/*
 * Picks a prompt message from a remote priority value for a key and shows it through
 * DialogLauncher. If the value matches no listed case, it runs a fallback that the caller
 * supplies. Sending events is optional on each call.
 */
package app.rating;

import androidx.fragment.app.FragmentActivity;

import app.picker.DialogLauncher;
import app.resources.ResIdsSeventh;
import app.res2.StringDecoder;
import app.util.EventReporter;
import app.util.RemoteConfig;

public class PromptRouter {

    private void showPrompt(FragmentActivity context, String message, boolean logEvent) {
        if (logEvent) {
            // The event is sent before the dialog opens, and only when logEvent is true.
            EventReporter.sendEventDirect(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        }
        DialogLauncher prompt = new DialogLauncher();
        prompt.show(context, null, message);
    }


    public void route(FragmentActivity activity, String key, boolean logEvent, FallbackAction action) {
        // Example: priority 1 shows the resId43 text and 2 shows the resId6 text. For 8, the
        // localized lookup gets a decoded prefix with "8" appended, plus resId6. 0, 6 and unlisted
        // values go to default.
        int choice = RemoteConfig.getPriority(activity, key);
        switch (choice) {
            case 1:
                showPrompt(activity, activity.getString(ResIdsSeventh.resId43), logEvent);
                break;
            case 2:
                showPrompt(activity, activity.getString(ResIdsSeventh.resId6), logEvent);
                break;
            case 3:
            case 4:
            // Cases 3, 4 and 5 fall through into the 7 to 10 branch. 6 is not listed, so it
            // reaches default.
            case 5:

            case 7:
            case 8:
            case 9:
            case 10:
                String customMsg = RemoteConfig.getLocalizedString(activity, ResIdsSeventh.resId6, StringDecoder.decode("", "") + choice);
                showPrompt(activity, customMsg, logEvent);
                break;
            default:
                // With a null action, nothing is shown and no event is sent.
                if (action != null) {
                    action.show();
                    if (logEvent) {
                        EventReporter.sendEventDirect(activity, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    }
                }
                break;
        }
    }

    public interface FallbackAction {
        void show();
    }
}
