/*
 * Base activity that picks a night or day look before any layout is inflated. onCreate calls the
 * subclass hooks in a fixed order: initData, then checkNightMode, then theme and system bar
 * colours, then setContentView with getLayoutId, then initViews. Night mode gets a dark theme and
 * a dark navigation bar; day mode gets a light theme, white navigation bar and light status bar.
 */
package app.lp.moreapp;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import hd.video.downloader.app.hdvideodownloaderapp.R;
import ads.core.Logger;
import app.util2.StatusBarUtils;

public abstract class AppsBaseActivity extends AppCompatActivity {
    protected boolean isNightMode = false;

    /**
     * Below API 21 the window offers no navigation bar colour, so the call is skipped there.
     */
    private void applyNavigationBarColor(AppCompatActivity activity, int color) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.setNavigationBarColor(color);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before checkNightMode, so the night decision can depend on data the
        // subclass loads there.
        initData();
        isNightMode = checkNightMode();
        Logger.log("mIsNight=" + isNightMode);
        if (isNightMode) {
            applyNavigationBarColor(this, Color.parseColor("#141414"));
            setTheme(R.style.Theme_DarkTheme);
            StatusBarUtils.applyDarkStatusBar(this);
        } else {
            setTheme(R.style.AppTheme);
            applyNavigationBarColor(this, Color.parseColor("#ffffff"));
            // If the light status bar cannot be applied, the status bar is coloured black instead.
            if(!StatusBarUtils.applyLightStatusBar(this)){
                StatusBarUtils.setStatusBarColor(this, Color.BLACK);
            }
        }
        applyStatusBarMode(this, isNightMode);
        // setTheme must run before this call, or the layout would be inflated with the old theme.
        setContentView(getLayoutId());
        initViews();
    }

    /**
     * On API 26 and above, clears the light navigation bar flag for night and sets it for day,
     * keeping all other visibility flags as they were. Any exception is printed and ignored.
     */
    protected void applyStatusBarMode(AppCompatActivity activity, boolean isNight) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                View decorView = activity.getWindow().getDecorView();
                int systemUiVisibility = decorView.getSystemUiVisibility();
                if (isNight) {
                    systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                } else {
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
                decorView.setSystemUiVisibility(systemUiVisibility);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    abstract public int getLayoutId();

    abstract public void initViews();

    abstract public void initData();

    abstract public boolean checkNightMode();
}
