/*
 * Applies the stored locale and one of two themes, with matching status and navigation bar colors.
 * It then inflates a layout whose toolbar home arrow acts as back. An appearance value of 1
 * selects the light theme, a dark status bar color and the dark app bar background. Any other
 * value selects the dark theme and a light status bar with dark icons. Subclasses supply openLink,
 * which the WhatsApp button calls with "com.whatsapp".
 */
package app.video;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.resources.ids.DimenIds;
import app.resources.ids.DrawableIds;
import app.resources.ids.LayoutIds;
import app.resources.ids.StringIds;
import app.resources.ids.StyleIds;
import app.resources.ids.ViewIds;
import app.util.AppSettings;
import app.util.LocaleUtils;

public abstract class ThemedToolbarActivity extends AppCompatActivity {

    public abstract void openLink(String url, boolean isPlayStore);

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        LocaleUtils.setLocale(this, AppSettings.getInstance(this).getIndex());
        boolean isLight = AppSettings.getInstance(this).getTotal() == 1;

        if (isLight) {
            setTheme(StyleIds.lightTheme);
            // The translucent flag is cleared and the system-bar-background flag added, so the
            // setStatusBarColor call below takes effect.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(
                    ContextCompat.getColor(this, DimenIds.darkStatusBarColor)
            );
            // 0 clears the light-status-bar flag, so icons draw light on the dark bar, and the
            // navigation bar is set to black.
            getWindow().getDecorView().setSystemUiVisibility(0);
            getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        } else {
            setTheme(StyleIds.darkTheme);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(
                    ContextCompat.getColor(this, DimenIds.lightStatusBarColor)
            );
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // setTheme has already run, before setContentView, so the inflated layout uses the chosen
        // theme.
        setContentView(LayoutIds.baseLayout);
        Toolbar tb = findViewById(ViewIds.toolbar);
        tb.setTitle(getString(StringIds.toolbarTitle));
        setSupportActionBar(tb);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (isLight) {
            findViewById(ViewIds.appBarLayout)
                    .setBackgroundResource(DrawableIds.darkBackground);
        }

        findViewById(ViewIds.whatsAppButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                openLink("com.whatsapp", false);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Items other than home go to the superclass. Home is consumed and handled as back.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }
}
