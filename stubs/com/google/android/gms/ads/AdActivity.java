/*
 * Stand-in for Google Mobile Ads (AdMob)'s own full-screen ad activity (com.google.android.gms.ads.AdActivity), which comes from that SDK's
 * library in the real app. The app only names the class (MyCustomApp keeps app-open ads and
 * tracking off the ad SDKs' activities), so it is a plain Activity here.
 */
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
