package adtype;

import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Whether the consent rules apply to this user: the consent SDK (see consent.ConsentManager) has
 * found that consent is required, or has obtained it.
 */
public class AdType {
    public static boolean isEnabled(Context context) {
        int status = UserMessagingPlatform.getConsentInformation(context).getConsentStatus();
        return status == ConsentInformation.ConsentStatus.REQUIRED
                || status == ConsentInformation.ConsentStatus.OBTAINED;
    }
}
