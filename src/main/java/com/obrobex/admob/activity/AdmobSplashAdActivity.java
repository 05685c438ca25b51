/*
 * Shows a full-screen splash screen that hosts an app-open ad that has already been loaded.
 * onCreate sets up the window and layout. Each onResume fills in the optional icon and app name
 * from the launching intent. It then wraps the ad held by the AppOpenAdHolder singleton in a new
 * AppOpenAdView and places it in the frame. Any failure closes the activity.
 */
package com.obrobex.admob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.appopen.AppOpenAdView;

import unnamed.AppOpenAdHolder;
import unnamed.LayoutIds;
import unnamed.ViewIds;

public class AdmobSplashAdActivity extends AppCompatActivity {
    FrameLayout frameLayout;
    AppOpenAdView appOpenAdView;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise the platform throws when
        // the title feature is changed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutIds.ad_admob_splash);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Intent intent = getIntent();
            if (intent != null){
                // -1 marks an absent extra, so the icon from the layout stays as it is.
                int resId = intent.getIntExtra("app_icon", -1);
                if (resId != -1) {
                    ImageView imageIcon = (ImageView) findViewById(ViewIds.ad_admob_splash_icon);
                        if (imageIcon != null) {
                            imageIcon.setImageResource(resId);
                        }
                    }
                    TextView textView = (TextView) findViewById(ViewIds.ad_admob_splash_name);
                    int resName = intent.getIntExtra("app_name", -1);
                    if (resName != -1) {
                        textView.setText(resName);
                    }
                }
                frameLayout = findViewById(ViewIds.ad_admob_splash_frame);
                appOpenAdView = new AppOpenAdView(this);
                appOpenAdView.setAppOpenAd(AppOpenAdHolder.getInstance().getAppOpenAd());
                appOpenAdView.setAppOpenAdPresentationCallback(new AppOpenCallback(this));
                // onResume runs on every return to the foreground, so the old ad view is removed
                // first to keep exactly one in the frame.
                frameLayout.removeAllViews();
                frameLayout.addView(appOpenAdView);
        } catch (Throwable e) {
            e.printStackTrace();
            finish();
        }
    }

}
