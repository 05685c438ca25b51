/*
 * Lists status media in a two-column grid and copies the items the user picks into the storage
 * folder. A worker thread fills allStatuses under its own lock. MSG_REFRESH_DONE on the
 * main-thread handler then copies it into visibleStatuses, the list the adapter draws, and
 * switches between the grid and the empty view. From Android 11 the list comes from
 * StatusStorageUtils, and only when access is held; older versions read StatusFiles.listAll. An
 * item counts as picked when its directory flag is set, and the menu, title and save all read that
 * flag. Subclasses supply activity classes, link opening, banner, notification and ad handling.
 */
package app.video;

import hd.video.downloader.app.hdvideodownloaderapp.R;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.open_ad.AppOpenManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;

import app.ads.AdConfig;
import app.ads.AdSection;
import app.callback.BoolStateListener;
import androidx.documentfile.provider.DocumentFile;
import ui.gallery.GalleryAdapter;
import ui.gallery.GridSpacingDecoration;
import app.resources.ids.DimenIds;
import app.resources.ids.DrawableIds;
import app.resources.ids.LayoutIds;
import app.resources.ids.StringIds;
import app.resources.ids.StyleIds;
import app.resources.ids.ViewIds;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FeatureFlags;
import app.util.NoticeHelper;
import app.util.EventReporter;
import app.util.FileHelper;
import app.util.LocaleUtils;
import app.util.ProgressDialogHelper;
import app.util.ToastUtil;
import media.MediaItem;
import media.StatusFiles;
import media.StatusStorageUtils;

public abstract class StatusListActivity extends BaseVideoActivity {

    /**
     * Shown instead of swipeRefresh when the list is empty or when Android 11+ access is missing.
     */
    private View emptyView;
    private View helpButton;
    /**
     * True when the stored appearance setting equals 1. It picks the theme, the app bar background
     * and the menu icon tint.
     */
    private boolean darkMode;
    private SwipeRefreshLayout swipeRefresh;
    private GalleryAdapter statusAdapter;
    private Toolbar toolbar;

    /**
     * Written only by the loader threads, always inside synchronized (allStatuses). The handler
     * reads it under the same lock.
     */
    private ArrayList<MediaItem> allStatuses =
            new ArrayList<>();
    /**
     * Main-thread list that the adapter holds. Selection, the menu, the title and saving all read
     * it, and it changes only inside MSG_REFRESH_DONE.
     */
    private ArrayList<MediaItem> visibleStatuses =
            new ArrayList<>();

    /**
     * These are instance fields, yet the switch can use them as case labels: a final int with a
     * constant initializer is a constant variable.
     */
    public final int MSG_REFRESH_DONE = 0;
    public final int MSG_FINISH       = 1;
    public final int MSG_SAVE_DONE    = 2;

    /**
     * The no-arg constructor binds this handler to the main thread's Looper. The loader and save
     * threads post here, so every view update runs on the UI thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_DONE:
                    swipeRefresh.setRefreshing(false);
                    // The copy happens under the lock, so a second loader started by another pull
                    // cannot clear allStatuses halfway through it.
                    synchronized (allStatuses) {
                        visibleStatuses.clear();
                        visibleStatuses.addAll(allStatuses);
                    }
                    if (statusAdapter != null) {
                        statusAdapter.notifyDataSetChanged();
                    }
                    // With zero items, for example an empty status folder, the grid is hidden and
                    // the empty view shown.
                    if (visibleStatuses.isEmpty()) {
                        swipeRefresh.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        swipeRefresh.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                    // The menu must be rebuilt because onCreateOptionsMenu adds items only when
                    // visibleStatuses is non-empty.
                    StatusListActivity.this.supportInvalidateOptionsMenu();
                    break;
                // Sent after every save loop, whether or not anything was copied. It closes the
                // progress dialog and calls onBackPressed, which in selection mode clears the
                // picks.
                case MSG_FINISH:
                    ProgressDialogHelper.dismissProgressSafely(StatusListActivity.this);
                    onBackPressed();
                    break;
                // Sent only when at least one item was picked for saving.
                case MSG_SAVE_DONE:
                    loadAd();
                    showToast(StringIds.stringLabel7);
                    break;
            }
        }
    };

    /**
     * Subclasses supply the screens to open. The help class is started from both the help button
     * and the help menu item.
     */
    public abstract Class<?> getHelpActivityClass();
    public abstract Class<?> getImagePreActivityClass();
    public abstract Class<?> getVideoPreActivityClass();
    public abstract Class<?> getFolderActivityClass();

    /**
     * Picks the source by platform level. From Android 11 (R), statuses are read through
     * StatusStorageUtils when access is held. Without access, the folder suffix is shown when
     * non-empty and the empty view stays up. Earlier versions use loadAllStatuses.
     */
    private void loadStatuses() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (StatusStorageUtils.hasStatusesAccess(this)) {
                // The spinner stays on until MSG_REFRESH_DONE arrives from the worker.
                swipeRefresh.setRefreshing(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<MediaItem> loaded = new ArrayList<>(StatusStorageUtils.listStatuses(StatusListActivity.this));
                        synchronized (allStatuses) {
                            allStatuses.clear();
                            allStatuses.addAll(loaded);
                        }
                        messageHandler.sendEmptyMessage(MSG_REFRESH_DONE);
                    }
                }, "status_saver_get_all_11").start();
            } else {
                // An empty suffix skips AdConfig.showPath but still shows the empty view.
                String sdPath = StatusStorageUtils.getStatusesFolderSuffix();
                if (!TextUtils.isEmpty(sdPath)) {
                    AdConfig.showPath(this, sdPath, darkMode);
                }

                swipeRefresh.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            loadAllStatuses();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // folder picked for access to the ".Statuses" directory
        if (requestCode == 10236 && resultCode == RESULT_OK && intent != null) {
            AppOpenManager.skipNextAd = true;
            Uri treeUri = intent.getData();
            DocumentFile docTree = DocumentFile.fromTreeUri(this, treeUri);
            // Only a tree named exactly ".Statuses" is kept. A null tree, a null name or any other
            // folder shows a toast and takes no permission.
            if (docTree == null || docTree.getName() == null || !docTree.getName().equals(".Statuses")) {
                showToast(StringIds.stringLabel17);
            } else {
                // Keeps read access to the chosen tree across app and device restarts.
                getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode. It clears every item's directory flag, redraws the
        // grid and restores the plain title, and only outside selection does it go on to close.
        if ((statusAdapter != null) && statusAdapter.selectionMode) {
            statusAdapter.selectionMode = false;
            for (int i = 0; i < visibleStatuses.size(); i++) {
                visibleStatuses.get(i).setDirectory(false);
            }
            statusAdapter.notifyDataSetChanged();
            updateTitle(false);
        } else {
            // Closing waits on the subclass's ad listener. The activity finishes when the state
            // turns false or when the ad is dismissed.
            setAdListener(new BoolStateListener() {
                @Override
                public void onChanged(boolean paramBoolean) {
                    if (!paramBoolean) {
                        StatusListActivity.this.finish();
                    }
                }

                @Override
                public void onDismissed() {
                    StatusListActivity.this.finish();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        LocaleUtils.setLocale(this, AppSettings.getInstance(this).getIndex());
        darkMode = AppSettings.getInstance(this).getTotal() == 1;

        // The theme is applied before setContentView below, so the inflated views use it.
        if (darkMode) {
            setTheme(StyleIds.lightTheme);
            getWindow().clearFlags(67108864);
            getWindow().addFlags(-2147483648);
            getWindow().setStatusBarColor(
                    ContextCompat.getColor(this, DimenIds.darkStatusBarColor)
            );
            // 0 clears the light-status-bar flag, so status icons draw light on the dark bar. The
            // else branch sets that flag instead.
            getWindow().getDecorView().setSystemUiVisibility(0);
            getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        } else {
            setTheme(StyleIds.darkTheme);
            getWindow().clearFlags(67108864);
            getWindow().addFlags(-2147483648);
            getWindow().setStatusBarColor(
                    ContextCompat.getColor(this, DimenIds.lightStatusBarColor)
            );
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(LayoutIds.statusListLayout);
        RecyclerView rv = (RecyclerView) findViewById(ViewIds.recyclerView);
        // 2 matches the column count given to GridLayoutManager below. The 4 dp value is converted
        // to pixels first.
        rv.addItemDecoration(new GridSpacingDecoration(2, NoticeHelper.dpToPx(4.0F)));
        emptyView = findViewById(ViewIds.emptyStateView);
        rv.setLayoutManager(new GridLayoutManager(this, 2));

        // The adapter keeps a reference to visibleStatuses. Refreshes therefore refill that same
        // list in place and never replace it.
        statusAdapter = new GalleryAdapter(this, visibleStatuses);
        rv.setAdapter(statusAdapter);

        toolbar = findViewById(ViewIds.toolbar);
        toolbar.setTitle(getString(StringIds.stringLabel9));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (darkMode) {
            findViewById(ViewIds.appBarLayout)
                    .setBackgroundResource(DrawableIds.darkBackground);
        }

        (findViewById(ViewIds.whatsAppButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                openLink("com.whatsapp", false);
            }
        });

        // Баннер
        applyBackground((LinearLayout)findViewById(ViewIds.adContainer));

        showNotification();

        helpButton = findViewById(ViewIds.helpView);

        // The help button appears only when the intent asks for it and the premium flag is unset.
        // Tapping it opens help and sets and saves that flag, so onResume hides the button from
        // then on.
        if (getIntent().getBooleanExtra("showHelp", false)) {
            if (!(AppSettings.getInstance(this).isPremium())) {
                helpButton.setVisibility(View.VISIBLE);
                helpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        Intent it = new Intent(StatusListActivity.this, getHelpActivityClass());
                        StatusListActivity.this.startActivity(it);
                        AppSettings.getInstance(StatusListActivity.this).setPremium(true);
                        AppSettings.getInstance(StatusListActivity.this).save(StatusListActivity.this);
                    }
                });
            }
        }

        // swipeRefresh is first assigned here. loadStatuses and the handler dereference it, so
        // they depend on onCreate having run before onResume.
        swipeRefresh = findViewById(ViewIds.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off first. loadStatuses turns it back on only when it
                // actually starts a load.
                swipeRefresh.setRefreshing(false);
                loadStatuses();
            }
        });

        // Passes no callback, unlike the save path, so nothing waits on this ad.
        AdSection.showAd(StatusListActivity.this, null);
    }

    public abstract void openLink(String url, boolean isPlayStore);
    public abstract void applyBackground(LinearLayout containner);

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        // The menu is rebuilt from scratch each time. An empty list gives no items, selection mode
        // gives one download item (id 2), and otherwise select (id 0) and help (id 1) appear.
        // onOptionsItemSelected dispatches on these ids.
        paramMenu.clear();
        if (visibleStatuses.size() > 0) {
            if (statusAdapter != null && statusAdapter.selectionMode) {
                MenuItem selectedItem = paramMenu.add(0, 2, 0, "");
                selectedItem.setIcon(DrawableIds.downloadIcon);
                Drawable drawable = selectedItem.getIcon();
                if (drawable != null && darkMode) {
                    // mutate gives this icon its own drawable state, so the color filter does not
                    // tint other uses of the same resource.
                    drawable.mutate();
                    drawable.setColorFilter(
                            getResources().getColor(DimenIds.lightStatusBarColor),
                            android.graphics.PorterDuff.Mode.SRC_ATOP
                    );
                }
                MenuItemCompat.setShowAsAction(selectedItem, 2);
            } else {
                MenuItem selectedItem = paramMenu.add(
                        0, 0, 0, getString(StringIds.stringLabel8).toLowerCase()
                );
                selectedItem.setIcon(DrawableIds.selectIcon);
                Drawable drawable = selectedItem.getIcon();
                if (drawable != null && darkMode) {
                    drawable.mutate();
                    drawable.setColorFilter(
                            getResources().getColor(DimenIds.lightStatusBarColor),
                            android.graphics.PorterDuff.Mode.SRC_ATOP
                    );
                }
                MenuItemCompat.setShowAsAction(selectedItem, 2);

                // Lowercased in the default locale, like the select label above.
                selectedItem = paramMenu.add(0, 1, 0, getString(R.string.saver_help).toLowerCase());
                selectedItem.setIcon(DrawableIds.helpIcon);
                drawable = selectedItem.getIcon();
                if (drawable != null && darkMode) {
                    drawable.mutate();
                    drawable.setColorFilter(
                            getResources().getColor(DimenIds.lightStatusBarColor),
                            android.graphics.PorterDuff.Mode.SRC_ATOP
                    );
                }
                MenuItemCompat.setShowAsAction(selectedItem, 2);
            }
        }
        return super.onCreateOptionsMenu(paramMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            default:
                break;

            // Home acts like back, so in selection mode it only clears the selection.
            case android.R.id.home:
                onBackPressed();
                EventReporter.sendEvent(this,"status_saver","click_home_back");
                break;

            // Enters selection mode. updateTitle(true) then shows the count and rebuilds the menu
            // into the single download item.
            case 0:
                if (statusAdapter != null) {
                    statusAdapter.selectionMode = true;
                    statusAdapter.notifyDataSetChanged();
                    updateTitle(true);
                }
                break;

            case 1:
                startActivity(new Intent(this, getHelpActivityClass()));
                EventReporter.sendEvent(this,"status_saver","click_help");
                break;

            // The copy starts only after the ad closes, through saveSelectedStatuses.
            case 2:
                AdSection.showAd(this, new AdSection.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        saveSelectedStatuses();
                    }
                });
                EventReporter.sendEvent(this,"status_saver","click_download");
                break;
        }

        // Always returns true, so unhandled ids are consumed rather than passed to the superclass.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        AdSection.handlePermissionResult(
                requestCode, permissions, grantResults, this
        );
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so files that appear while another screen is open show up on
        // return.
        loadStatuses();

        // Hides the help button once the premium flag is set, for example after the help button
        // was tapped.
        if (AppSettings.getInstance(this).isPremium()) {
            helpButton.setVisibility(View.GONE);
        }
    }

    public abstract void showNotification();

    /**
     * Loader that loadStatuses uses below Android 11. It follows the same
     * fill-under-lock-then-post pattern as the Android 11 branch.
     */
    public void loadAllStatuses() {
        this.swipeRefresh.setRefreshing(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<MediaItem> loaded = new ArrayList<>(StatusFiles.listAll());
                synchronized (allStatuses) {
                    allStatuses.clear();
                    allStatuses.addAll(loaded);
                }
                messageHandler.sendEmptyMessage(MSG_REFRESH_DONE);
            }
        }, "status saver activity get all").start();
    }

    /**
     * Both hooks recount the picked items for the title and rebuild the menu.
     */
    public void onLongPress() {
        updateTitle(true);
    }

    public void onSelectionChanged() {
        updateTitle(true);
    }

    public void saveSelectedStatuses() {
        ProgressDialogHelper.showProgress(
                StatusListActivity.this,
                getString(StringIds.savingText).toLowerCase() + "...",
                false
        );

        // The snapshot is taken on the main thread, so the worker iterates a list that a refresh
        // cannot clear. The MediaItem objects themselves are still shared.
        final ArrayList<MediaItem> toSave = new ArrayList<>(visibleStatuses);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done = false;

                for (int i = 0; i < toSave.size(); i++) {
                    // The directory flag marks a picked item, and unpicked items are skipped.
                    if (toSave.get(i).isDirectory()) {
                        done = true;

                        Uri uri = toSave.get(i).getUri();
                        // An item without a uri gets one built from its document id, treated as a
                        // file path.
                        if (uri == null) {
                            uri = AppUtils.getFileUri(StatusListActivity.this, new File(
                                    (toSave.get(i).getDocumentId())
                            ), getPackageName());
                        }

                        // Only the last segment of the display name is kept, so "sub/a.mp4" is
                        // saved as "a.mp4" directly in the storage folder.
                        File dst = new File(
                                FileHelper.getStoragePath(StatusListActivity.this),
                                new File(toSave.get(i).getDisplayName()).getName()
                        );

                        FeatureFlags.copyUriToFile(StatusListActivity.this, uri, dst);
                    }
                }

                // MSG_FINISH is always sent. MSG_SAVE_DONE follows only if something was picked,
                // so with zero picks there is no toast.
                messageHandler.sendEmptyMessage(MSG_FINISH);
                if (done) messageHandler.sendEmptyMessage(MSG_SAVE_DONE);
            }
        }, "status saver activity save").start();
    }

    public abstract void setAdListener(BoolStateListener paramBoolStateListener);

    public void showToast(int messageId) {
        ToastUtil.showMessage(
                this, getString(messageId), Toast.LENGTH_SHORT
        );
    }

    /**
     * Counts the flagged items in visibleStatuses for the selection title; three flagged items
     * format the title with "3". Before onCreate sets the toolbar, this does nothing.
     */
    public void updateTitle(boolean isSelectionMode) {
        if (toolbar == null) {
            return;
        }

        if (isSelectionMode) {
            int count = 0;

            for (int i = 0; i < visibleStatuses.size(); i++) {
                if (visibleStatuses.get(i).isDirectory()) {
                    count++;
                }
            }

            toolbar.setTitle(getString(
                    StringIds.selectedCountText, "" + count
            ));
        } else {
            toolbar.setTitle(getString(StringIds.stringLabel9));
        }

        // The menu is rebuilt so its items match the mode just shown in the title.
        supportInvalidateOptionsMenu();
    }
}
