/*
 * Lists statuses in a two-column grid and lets the user pick several to save at once. The statuses
 * list is handed to the adapter, and title counting and selection clearing both work on it.
 * Loading runs on a background thread on every resume, and saving selected items runs on another,
 * each after a waiting dialog is shown. Selection mode is a flag on the adapter; updateTitle goes
 * with each change, setting the toolbar text and rebuilding the menu so select and help give way
 * to save. Back leaves selection mode first, and only then goes to the interstitial ad helper.
 */
package android.supprot.design.statussaver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import unnamed.AdsHelper;
import unnamed.AnalyticsHelper;
import app.util.NoticeHelper;
import unnamed.GridSpacingDecoration;
import unnamed.InterstitialAds;
import unnamed.MenuHelper;
import unnamed.PermissionHelper;
import unnamed.ProgressDialogHelper;
import unnamed.R;
import unnamed.SettingsStore;
import unnamed.StatusAdapter;
import unnamed.StatusItem;
import unnamed.ThemeHelper;

public class StatusSaverActivity extends AppCompatActivity {

    /**
     * Menu item ids; because they are final with constant values, they are legal switch labels in
     * onOptionsItemSelected.
     */
    public final int idHelp = 1;
    public final int idSave = 2;
    public final int idSelect = 0;
    ArrayList<StatusItem> statuses = new ArrayList<>();
    StatusAdapter adapter;
    boolean darkTheme;
    Handler handler = new StatusSaverHandler(this);
    private View helpLayout;
    RecyclerView recyclerView;
    private Toolbar toolbar;
    ArrayList<StatusItem> statusBuffer = new ArrayList<>();
    View statusSaverHelpLayout;

    // Gives the exit callback access to the default back behaviour.
    static void callSuperOnBackPressed(StatusSaverActivity activity) {
        activity.superOnBackPressed();
    }

    @Override
    public void onBackPressed() {
        // In selection mode back only clears every item's selected flag, leaves the mode and
        // restores the plain title, keeping the activity open.
        if (adapter != null && adapter.selectionMode) {
            adapter.selectionMode = false;
            for (int i = 0; i < statuses.size(); i++) {
                statuses.get(i).setSelected(false);
            }
            adapter.notifyDataSetChanged();
            updateTitle(false);
            return;
        }
        // Outside selection mode exit goes through the interstitial ad helper with an
        // ExitAdCallback for this activity instead of the default back.
        InterstitialAds.getInstance().show(this, new ExitAdCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored theme and the "dark" extra are applied before setContentView, because
        // setTheme does not restyle views that are already inflated.
        ThemeHelper.applyTheme(this, SettingsStore.getInstance(this).getThemeName());
        darkTheme = getIntent().getBooleanExtra("dark", false);
        if (darkTheme) {
            setTheme(R.style.BaseDarkTheme);
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().clearFlags(67108864);
                getWindow().addFlags(Integer.MIN_VALUE);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
            // Only the dark branch sets a navigation bar colour, on API 21 and up; the light
            // branch leaves it as the theme gives it.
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
        setContentView(R.layout.activity_status_saver);
        recyclerView = findViewById(R.id.rv_status);
        // The decoration is given the same two columns as the GridLayoutManager below, with a 4 dp
        // gap converted to pixels.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, NoticeHelper.dpToPx(4.0f)));
        statusSaverHelpLayout = findViewById(R.id.status_saver_help_layout);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new StatusAdapter(this, statuses);
        recyclerView.setAdapter(adapter);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.status_saver_app_name));
        setSupportActionBar(toolbar);
        getSupportActionBar().ށ(true);
        if (darkTheme) {
            findViewById(R.id.how_it_works_layout).setBackgroundResource(R.drawable.status_black_background);
        }
        findViewById(R.id.tv_open_whatsapp).setOnClickListener(new StarUpdateListener(this));
        LinearLayout layout = findViewById(R.id.ad_layout);

        AdsHelper.Banner banner = AdsHelper.banner;
        if (banner != null) {
            banner.loadBanner(layout);
        }
        InterstitialAds.getInstance().load(this);
        // Called with a null callback, so no follow-up runs from here after a grant; loading
        // happens in onResume whatever the answer.
        PermissionHelper.checkStoragePermission(this, null);
        helpLayout = findViewById(R.id.help_layout);
        // The help overlay is only wired up when the caller asked for it and the user is not
        // ad-free; onResume hides it again once ad-free.
        if (getIntent().getBooleanExtra("showHelp", false) && !SettingsStore.getInstance(this).isAdFree()) {
            helpLayout.setVisibility(0);
            helpLayout.setOnClickListener(new OvershootEndListener(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Rebuilt from scratch on each call, which updateTitle triggers; with no statuses the menu
        // stays empty, and selection mode decides between select plus help or save alone.
        menu.clear();
        if (statuses.size() > 0) {
            StatusAdapter statusAdapter = adapter;
            if (statusAdapter == null || !statusAdapter.selectionMode) {
                MenuItem select = menu.add(0, idSelect, 0, getString(R.string.select).toLowerCase());
                select.setIcon(R.drawable.status_ic_action_tabs);
                if (darkTheme) {
                    Drawable icon = select.getIcon();
                    if (icon != null) {
                        // mutate() gives this icon its own drawable state, so tinting it white
                        // does not change other uses of the same resource.
                        icon.mutate();
                        icon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    }
                }
                MenuHelper.setShowAsAction(select, 2);
                MenuItem help = menu.add(0, idHelp, 0, getString(R.string.saver_help).toLowerCase());
                help.setIcon(R.drawable.status_ic_help_black_24dp);
                if (darkTheme) {
                    Drawable icon2 = help.getIcon();
                    if (icon2 != null) {
                        icon2.mutate();
                        icon2.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    }
                }
                MenuHelper.setShowAsAction(help, 2);
            } else {
                // The save item has an empty title and relies on its icon.
                MenuItem save = menu.add(0, idSave, 0, "");
                save.setIcon(R.drawable.status_ic_save_black_24dp);
                if (darkTheme) {
                    Drawable icon3 = save.getIcon();
                    if (icon3 != null) {
                        icon3.mutate();
                        icon3.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    }
                }
                MenuHelper.setShowAsAction(save, 2);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case idHelp /*1*/:
                Intent intent = new Intent(this, StatusSaverHelpActivity.class);
                intent.putExtra("dark", darkTheme);
                startActivity(intent);
                AnalyticsHelper.trackEvent(this, "status saver", "click help");
                break;
            case idSave /*2*/:
                // Saves at once when permission is held; otherwise GlowEndListener is handed to
                // PermissionHelper, and the click is tracked either way.
                if (PermissionHelper.checkStoragePermission(this, new GlowEndListener(this))) {
                    saveSelected();
                }
                AnalyticsHelper.trackEvent(this, "status saver", "click download");
                break;
            case idSelect /*0*/:
                StatusAdapter statusAdapter = adapter;
                if (statusAdapter != null) {
                    statusAdapter.selectionMode = true;
                    adapter.notifyDataSetChanged();
                    updateTitle(true);
                    break;
                }
                break;
            case android.R.id.home:
                // Home behaves exactly like back, so in selection mode it only leaves the mode.
                onBackPressed();
                AnalyticsHelper.trackEvent(this, "status saver", "click home back");
                break;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] strArr, int[] iArr) {
        PermissionHelper.handleResult(requestCode, strArr, iArr, this);
        super.onRequestPermissionsResult(requestCode, strArr, iArr);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the one right after onCreate, so the list is fetched
        // again each time the screen comes back.
        loadStatuses();
        if (SettingsStore.getInstance(this).isAdFree()) {
            helpLayout.setVisibility(View.GONE);
        }
    }

    public void loadStatuses() {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.waiting).toLowerCase());
        sb.append("...");
        ProgressDialogHelper.show(this, sb.toString(), false);
        // The dialog is shown on the UI thread before the background thread starts, and the loader
        // is given this activity.
        new Thread(new ShrinkEndListener(this), "status saver activity get all").start();
    }

    /**
     * Starting and updating a selection end the same way: the title is recounted and the menu
     * rebuilt.
     */
    public void onSelectionStarted() {
        updateTitle(true);
    }

    public void onSelectionUpdated() {
        updateTitle(true);
    }

    public void saveSelected() {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.waiting).toLowerCase());
        sb.append("...");
        ProgressDialogHelper.show(this, sb.toString(), false);
        new Thread(new SaveSelectedTask(this), "status saver activity save").start();
    }

    /**
     * Counts selected items with a full scan; for example, five statuses with two selected format
     * the selected string with "2", while false restores the app name. With no toolbar, neither
     * the title nor the menu changes.
     */
    public void updateTitle(boolean showSelectedCount) {
        if (toolbar != null) {
            if (showSelectedCount) {
                int count = 0;
                for (int i = 0; i < statuses.size(); i++) {
                    if (statuses.get(i).isSelected()) {
                        count++;
                    }
                }
                toolbar.setTitle(getString(R.string.selected, new Object[]{String.valueOf(count)}));
            } else {
                toolbar.setTitle(getString(R.string.status_saver_app_name));
            }
            // Rebuilding the menu is what switches between select plus help and the single save
            // item.
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * Calls the superclass directly, because calling onBackPressed here would run the selection
     * handling and the ad again.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
