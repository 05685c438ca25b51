/*
 * Stand-in for Pangle (ByteDance)'s own full-screen ad activity (com.bytedance.sdk.openadsdk.activity.TTBaseActivity), which comes from that SDK's
 * library in the real app. The app only names the class (MyCustomApp keeps app-open ads and
 * tracking off the ad SDKs' activities), so it is a plain Activity here.
 */
package com.bytedance.sdk.openadsdk.activity;

import android.app.Activity;

public class TTBaseActivity extends Activity {
}
