/*
 * Stand-in for AppLovin's own full-screen ad activity (com.applovin.adview.AppLovinFullscreenActivity), which comes from that SDK's
 * library in the real app. The app only names the class (MyCustomApp keeps app-open ads and
 * tracking off the ad SDKs' activities), so it is a plain Activity here.
 */
package com.applovin.adview;

import android.app.Activity;

public class AppLovinFullscreenActivity extends Activity {
}
