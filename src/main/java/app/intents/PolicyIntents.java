/*
 * Builds an explicit Intent that opens PolicyActivity, and holds the privacy policy address in a
 * public static field that is not final.
 */
package app.intents;

import android.content.Context;
import android.content.Intent;

import app.lp.common.core.activity.PolicyActivity;

public class PolicyIntents {

    public static String privacyPolicyUrl = "https://vendor.example/privacypolicy.html";

    public static Intent create(Context context) {
        return new Intent(context, PolicyActivity.class);
    }
}
