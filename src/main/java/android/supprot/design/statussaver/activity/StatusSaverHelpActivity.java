/*
 * Shows the how-it-works screen with the same theme setup as the status list: the stored theme
 * name, then the "dark" extra choosing base style, bar colours and a black background for
 * how_it_works_layout. Its open-WhatsApp text gets an OpenWhatsAppListener, and the toolbar home
 * item goes back.
 */
package android.supprot.design.statussaver.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import unnamed.R;
import unnamed.SettingsStore;
import unnamed.ThemeHelper;

public class StatusSaverHelpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored theme is applied before setTheme and setContentView, so the layout inflates
        // with the final style.
        ThemeHelper.applyTheme(this, SettingsStore.getInstance(this).getThemeName());
        // The status list fills this extra from its own darkTheme when it opens this screen, so
        // both screens match.
        boolean darkTheme = getIntent().getBooleanExtra("dark", false);
        if (darkTheme) {
            setTheme(R.style.BaseDarkTheme);
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().clearFlags(67108864);
                getWindow().addFlags(Integer.MIN_VALUE);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setNavigationBarColor(Color.parseColor("#000000"));
            }
        } else {
            setTheme(R.style.BaseLightTheme);
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().clearFlags(67108864);
                getWindow().addFlags(Integer.MIN_VALUE);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
                getWindow().getDecorView().setSystemUiVisibility(8192);
            }
        }
        setContentView(R.layout.activity_status_saver_help);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.how_it_works));
        setSupportActionBar(toolbar);
        getSupportActionBar().ށ(true);
        if (darkTheme) {
            findViewById(R.id.how_it_works_layout).setBackgroundResource(R.drawable.status_black_background);
        }
        findViewById(R.id.tv_open_whatsapp).setOnClickListener(new OpenWhatsAppListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only home is handled here; other items go to the superclass, unlike the preview screens,
        // which consume every item.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }
}
