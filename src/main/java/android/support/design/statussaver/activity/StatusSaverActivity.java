/*
 * Lists saved statuses in a two-column grid and lets the user select several and copy them to the
 * save directory. Every onResume calls loadStatuses. It reads StatusLoader.loadAll on a worker
 * thread, swaps the result into items on the main thread and then sends message 0. Message 0
 * refreshes the adapter, switches between the grid and the empty view, and rebuilds the menu. The
 * adapter shares the items list and its selectionMode flag with this class, and the menu, the
 * title and onBackPressed all read or change them. Saving walks a copy of items on a worker thread
 * and reports back through messages 1 and 2.
 */
package android.support.design.statussaver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.statussaver.R;
import android.support.design.statussaver.WhatsAppHelper;
import android.support.design.widget.activity.CommonAdActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;

import unnamed.AdManager;
import app.util.Analytics;
import unnamed.DensityUtil;
import unnamed.DialogUtil;
import unnamed.FileUtil;
import unnamed.GridSpacingDecoration;
import unnamed.PermissionHelper;
import unnamed.SettingsHelper;
import unnamed.StatusAdapter;
import unnamed.StatusItem;
import unnamed.StatusLoader;
import unnamed.StorageUtil;
import unnamed.ThemeHelper;
import unnamed.ToastUtil;

public class StatusSaverActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private boolean dark;

    private RecyclerView recyclerView;

    private View emptyView;

    private StatusAdapter adapter;

    private ArrayList<StatusItem> items = new ArrayList<>();

    /**
     * Runs on the main thread. Message 0 means a load finished. Message 1 means a save finished;
     * its onBackPressed call leaves selection mode, or closes the screen if selection mode was
     * off. Message 2 means at least one file was copied, so the ad is refreshed and a toast shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    DialogUtil.hideProgress(StatusSaverActivity.this);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (items.isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                    supportInvalidateOptionsMenu();
                    break;
                case 1:
                    DialogUtil.hideProgress(StatusSaverActivity.this);
                    onBackPressed();
                    break;
                case 2:
                    AdManager.getInstance().refreshAd((Context) CommonAdActivity.getAdContext(StatusSaverActivity.this));
                    ToastUtil.show(StatusSaverActivity.this, getString(R.string.saved_to_gallery), 0);
                    break;
            }
        }

    };

    /**
     * These are the ids given to menu.add and matched in onOptionsItemSelected next to
     * android.R.id.home. The item added with menuIdDelete opens the help screen.
     */
    public final int menuIdSelect = 0;

    public final int menuIdDelete = 1;

    public final int menuIdSave = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Themes are set before setContentView so the inflated layout uses them. The "dark" extra,
        // false by default, picks the base style and the status bar colours.
        ThemeHelper.applyTheme(this, SettingsHelper.getInstance(this).getTheme());
        dark = getIntent().getBooleanExtra("dark", false);
        if (dark) {
            setTheme(R.style.BaseDarkTheme);
            // On API 23 and up the dark variant draws an opaque black status bar, and visibility 0
            // clears the light-status-bar flag so the icons stay light.
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        } else {
            setTheme(R.style.BaseLightTheme);
            // The light variant draws a white bar, and SYSTEM_UI_FLAG_LIGHT_STATUS_BAR makes its
            // icons dark.
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        setContentView(R.layout.activity_status_saver);
        recyclerView = (RecyclerView) findViewById(R.id.rv_status);
        // The decoration gets the same column count as the layout manager, 2, plus a 4dp gap
        // converted to pixels.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, DensityUtil.dpToPx(4.0F)));
        emptyView = findViewById(R.id.status_saver_help_layout);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter holds this same list object, so items is always changed in place
        // (clear/addAll) rather than reassigned.
        adapter = new StatusAdapter(this, items);
        recyclerView.setAdapter(adapter);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.status_saver_app_name));
        setSupportActionBar(toolbar);
        getSupportActionBar().ؠ(true);
        if (dark) {
            findViewById(R.id.how_it_works_layout).setBackgroundResource(R.drawable.status_black_background);
        }
        findViewById(R.id.tv_open_whatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when no WhatsAppHelper instance exists.
                if (WhatsAppHelper.instance != null) {
                    WhatsAppHelper.instance.openApp("com.whatsapp", false);
                }
            }
        });

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.ad_layout);
        if (WhatsAppHelper.instance != null) {
            WhatsAppHelper.instance.attachAdView(adContainer);
        }

        AdManager.getInstance().loadAd(CommonAdActivity.getAdContext(this));

        // The callback is null, so this only asks for the permission; loading in onResume does not
        // wait for the answer.
        PermissionHelper.checkPermission(StatusSaverActivity.this, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes back to the foreground, for example after the help
        // screen closes.
        loadStatuses();
    }

    public void loadStatuses() {
        // The progress dialog shown here is hidden by message 0 once the load completes.
        DialogUtil.showProgress(StatusSaverActivity.this, getString(R.string.waiting).toLowerCase() + "...", false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loader's result is copied into a new list, and that copy is what gets moved
                // into items.
                final ArrayList<StatusItem> loaded = new ArrayList<>(StatusLoader.loadAll());
                // The shared list is only changed on the main thread, where the adapter reads it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        items.addAll(loaded);
                        // Sent after the swap, so message 0 sees the new contents.
                        handler.sendEmptyMessage(0);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().refreshAd((Context) CommonAdActivity.getAdContext(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is rebuilt from nothing on every supportInvalidateOptionsMenu call, and it
        // stays empty while there are no items.
        menu.clear();
        if (items.size() > 0) {
            // Selection mode shows only the save action; otherwise the menu shows select and help.
            if (adapter != null && adapter.selectionMode) {
                MenuItem item = menu.add(0, menuIdSave, 0, "");
                item.setIcon(R.drawable.status_ic_save_black_24dp);
                Drawable ic = item.getIcon();
                if (ic != null && dark) {
                    // mutate keeps the white tint on this item's drawable instead of a drawable
                    // state shared with other users of the same resource.
                    ic.mutate();
                    ic.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                }
                android.support.v4.view.u783.֏(item, 2);
            } else {
                MenuItem item = menu.add(0, menuIdSelect, 0, getString(R.string.select).toLowerCase());
                item.setIcon(R.drawable.status_ic_action_tabs);
                Drawable ic = item.getIcon();
                if (ic != null && dark) {
                    ic.mutate();
                    ic.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                }
                android.support.v4.view.u783.֏(item, 2);
                item = menu.add(0, menuIdDelete, 0, getString(R.string.saver_help).toLowerCase());
                item.setIcon(R.drawable.status_ic_help_black_24dp);
                ic = item.getIcon();
                if (ic != null && dark) {
                    ic.mutate();
                    ic.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                }
                android.support.v4.view.u783.֏(item, 2);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                Analytics.trackEvent(StatusSaverActivity.this, "status saver", "click home back");
                break;
            // The dark flag is passed on so the help screen uses the same theme.
            case menuIdDelete:
                Intent intent = new Intent(this, StatusSaverHelpActivity.class);
                intent.putExtra("dark", dark);
                startActivity(intent);
                Analytics.trackEvent(StatusSaverActivity.this, "status saver", "click help");
                break;
            // Sets the shared adapter flag, redraws the cells and shows the selection count in the
            // title.
            case menuIdSelect:
                if (adapter != null) {
                    adapter.selectionMode = true;
                    adapter.notifyDataSetChanged();
                    updateTitle(true);
                }
                break;
            case menuIdSave:
                // Saves now if the permission is already held; otherwise saveSelected runs from
                // the callback after the grant.
                if (PermissionHelper.checkPermission(StatusSaverActivity.this, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        saveSelected();
                    }
                })) {
                    saveSelected();
                }
                Analytics.trackEvent(StatusSaverActivity.this, "status saver", "click download");
                break;
        }
        return true;
    }

    /**
     * The progress dialog shown here is hidden by message 1.
     */
    public void saveSelected() {
        DialogUtil.showProgress(StatusSaverActivity.this, getString(R.string.waiting).toLowerCase() + "...", false);
        // The worker walks a shallow copy, so a reload that clears items during the save does not
        // change the list being walked. The StatusItem objects are shared, so their selected flags
        // are read as they are when visited.
        final ArrayList<StatusItem> snapshot = new ArrayList<>(items);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                for (int i = 0; i < snapshot.size(); i++) {
                    if (snapshot.get(i).isSelected()) {
                        File origin = new File(snapshot.get(i).getFilePath());
                        File destination = new File(StorageUtil.getSaveDir(StatusSaverActivity.this), snapshot.get(i).getFileName());
                        FileUtil.copyFile(StatusSaverActivity.this, origin, destination);
                        saved = true;
                    }
                }
                // Message 1 is always sent, so the progress dialog closes and selection mode ends
                // even when nothing was selected. Message 2 follows only if at least one copy was
                // attempted.
                handler.sendEmptyMessage(1);
                if (saved) {
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * Has the same effect as onSelectionRequested: it recounts the selection and rebuilds the
     * menu.
     */
    public void enterSelectionMode() {
        updateTitle(true);
    }

    public void onSelectionRequested() {
        updateTitle(true);
    }

    public void updateTitle(boolean selection) {
        if (toolbar == null) {
            return;
        }
        if (selection) {
            // Counts the selected items; for example, 3 checked out of 10 gives the
            // R.string.selected title filled with "3".
            int selected = 0;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isSelected()) {
                    selected++;
                }
            }
            toolbar.setTitle(getString(R.string.selected, selected + ""));
        } else {
            toolbar.setTitle(getString(R.string.status_saver_app_name));
        }
        // Rebuilds the menu so it switches between save and select/help to match the mode.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back clears every item's flag and restores the normal title; only a
        // back press outside selection mode closes the screen.
        if (adapter != null && adapter.selectionMode) {
            adapter.selectionMode = false;
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setSelected(false);
            }
            adapter.notifyDataSetChanged();
            updateTitle(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.handleResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
