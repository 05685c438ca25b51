/*
 * Applies a light or dark theme before the activity builds its views and restarts the activity
 * when the theme changes. onCreate reads the theme mode from ThemeManager and a dark-mode
 * preference, sets the style and status bar, then calls super. onResume reads both values again
 * and relaunches the same activity class with its current intent if either differs from what
 * onCreate saw.
 */
package video.downloader.hd.videodownloaderhd.theme;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;

import androidx.core.app.BaseActivity;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.download2.RecordActions;
import app.event.RecordHolder;
import themes.ThemeManager;

import video.downloader.hd.app.MyCustomApp;
import video.downloader.hd.preference.PreferenceManager;

public abstract class BaseThemeActivity extends BaseActivity {

    /**
     * Mode last applied: 0 selects the light style and 1 the dark style; any other value applies
     * neither. If reading the mode fails, the default 1 stays.
     */
    protected int themeMode = 1;
    protected PreferenceManager preferenceManager;
    /**
     * Preference value read at creation; onResume compares against it to detect a change made
     * while this activity was in the background.
     */
    private boolean lastPreferenceValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyCustomApp.getInstance().register(this);
        this.preferenceManager = new PreferenceManager(this);
        // Any exception while reading the theme or styling the window is printed, and creation
        // continues with whatever was set before it.
        try {
            this.themeMode = ThemeManager.getInstance().getThemeMode(this);
            this.lastPreferenceValue = this.preferenceManager.resolveDarkMode(!isThemeOverridden());
            switch (this.themeMode) {
                case 0:
                    setTheme(R.style.Theme_LightTheme);
                    // Status-bar colour and visibility are only changed on API 23 and above; older
                    // versions get just the style.
                    if (Build.VERSION.SDK_INT >= 23) {
                        getWindow().clearFlags(67108864);
                        getWindow().addFlags(Integer.MIN_VALUE);
                        getWindow().setStatusBarColor(ThemeManager.getInstance().getPrimaryDarkColor(this));
                        getWindow().getDecorView().setSystemUiVisibility(8192);
                        break;
                    }
                    break;
                case 1:
                    setTheme(R.style.Theme_DarkTheme);
                    if (Build.VERSION.SDK_INT >= 23) {
                        getWindow().clearFlags(67108864);
                        getWindow().addFlags(Integer.MIN_VALUE);
                        getWindow().setStatusBarColor(ThemeManager.getInstance().getPrimaryDarkColor(this));
                        getWindow().getDecorView().setSystemUiVisibility(0);
                        break;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setTheme is called before super.onCreate because the platform requires the style to be
        // set first for it to apply to the window.
        super.onCreate(savedInstanceState);
    }

    /**
     * Subclasses return true to flip the argument passed to resolveDarkMode in both onCreate and
     * onResume.
     */
    protected boolean isThemeOverridden() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordHolder event) {
        // Hands the event, delivered by EventBus on the main thread, to the base class handler.
        super.onDownloadComplete(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int newMode = ThemeManager.getInstance().getThemeMode(this);
        // isThemeOverridden() ^ true equals the negation used in onCreate, so both preference
        // values are computed the same way.
        boolean newPref = this.preferenceManager.resolveDarkMode(isThemeOverridden() ^ true);
        // Recreate the activity when the theme or its preference changed while paused
        if (this.themeMode != newMode || this.lastPreferenceValue != newPref) {
            restartActivity();
        }
    }

    @Override
    public void handleRecord(Record record) {
        RecordActions.openRecord(this, record);
    }

    /**
     * Finishes this instance and starts a new one of the same runtime class, reusing the launching
     * intent (or an empty one) so its extras carry over.
     */
    protected void restartActivity() {
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        intent.setComponent(new ComponentName(this, getClass()));
        finish();
        startActivity(intent);
    }
}
