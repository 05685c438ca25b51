/*
 * Stand-in for myTarget's own full-screen ad activity (com.my.target.common.MyTargetActivity), which comes from that SDK's
 * library in the real app. The app only names the class (MyCustomApp keeps app-open ads and
 * tracking off the ad SDKs' activities), so it is a plain Activity here.
 */
package com.my.target.common;

import android.app.Activity;

public class MyTargetActivity extends Activity {
}
