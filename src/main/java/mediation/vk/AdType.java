package mediation.vk;

import android.content.Context;

import com.my.target.common.MyTargetManager;

/**
 * Set-up of the myTarget (VK) SDK, run by the VK adapters before they build an ad.
 */
public class AdType {
    public static void init(Context context) {
        MyTargetManager.initSdk(context.getApplicationContext());
    }
}
