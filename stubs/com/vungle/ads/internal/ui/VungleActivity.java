/*
 * Stand-in for Vungle (Liftoff)'s own full-screen ad activity (com.vungle.ads.internal.ui.VungleActivity), which comes from that SDK's
 * library in the real app. The app only names the class (MyCustomApp keeps app-open ads and
 * tracking off the ad SDKs' activities), so it is a plain Activity here.
 */
package com.vungle.ads.internal.ui;

import android.app.Activity;

public class VungleActivity extends Activity {
}
