/*
 * Help screen for the status saver, themed light or dark from the caller's "dark" extra, with the
 * same status bar handling as the list screen. Its one button opens another app through
 * WhatsAppHelper when an instance exists, and the toolbar home button goes back.
 */
package android.support.design.statussaver.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.design.statussaver.R;
import android.support.design.statussaver.WhatsAppHelper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import unnamed.SettingsHelper;
import unnamed.ThemeHelper;

public class StatusSaverHelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Themes are settled before setContentView. A missing extra means the light theme.
        ThemeHelper.applyTheme(this, SettingsHelper.getInstance(this).getTheme());
        boolean dark = getIntent().getBooleanExtra("dark", false);
        if (dark) {
            setTheme(R.style.BaseDarkTheme);
            // On API 23 and up, dark gets a black bar with light icons and light gets a white bar
            // with dark icons.
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        } else {
            setTheme(R.style.BaseLightTheme);
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        setContentView(R.layout.activity_status_saver_help);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.how_it_works));
        setSupportActionBar(toolbar);
        getSupportActionBar().ؠ(true);
        // In dark mode only this section's background is swapped; everything else comes from the
        // theme.
        if (dark) {
            findViewById(R.id.how_it_works_layout).setBackgroundResource(R.drawable.status_black_background);
        }

        findViewById(R.id.tv_open_whatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WhatsAppHelper.instance != null) {
                    WhatsAppHelper.instance.openApp("com.whatsapp", false);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is handled here, and every other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
