/*
 * Shows saved browsing history. Tapping an entry returns its URL to the caller as the activity
 * result. Each entry also offers a new-tab action (posted on EventBus), share, copy and delete,
 * plus a delete-all. Repository reads and writes run as TaskExecutor tasks, and their results
 * reach the adapter and options menu through runOnUiThread. The list reloads on every onResume.
 * The delete-all item shows only while the adapter has entries, so every change calls
 * invalidateOptionsMenu. The static dataChanged flag is set after any deletion.
 */
package video.downloader.hd.videodownloaderhd.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.util.List;

import app.download.TaskExecutor;

import app.finished.HistoryAdapter;

import app.util2.LinkHelper;

import app.event.NamedFlag;

import app.ads2.RewardedAdController;

import app.integrity2.IntegrityGuard;

import org.greenrobot.eventbus.EventBus;

import security.guard.TamperGuard;

import app.history.HistoryEntry;

import app.history.HistoryRepository;

import themes.BaseThemedActivity;

import video.downloader.hd.app.MyCustomApp;

/**
 * Passed to HistoryAdapter in onCreate and implements its more-click callback.
 */
public class HistoryActivity extends BaseThemedActivity implements HistoryAdapter.OnMoreClickListener {

    private Toolbar toolbar;
    private HistoryAdapter adapter;
    /**
     * Static, so it outlives this activity. It is set to true after either delete path finishes on
     * the UI thread and is never reset in this class.
     */
    public static boolean dataChanged;

    /**
     * Ends the screen with RESULT_OK and the entry's address in the "url" extra, so a caller that
     * started it for a result receives the chosen link.
     */
    private void onHistoryItemClick(AdapterView<?> adapterview, View view, int index, long arg) {
        HistoryEntry item = adapter.getItem(index);
        Intent intent = new Intent();
        intent.putExtra("url", item.getUrl());
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Entries are read off the main thread, then swapped into the adapter. The menu is rebuilt so
     * the delete-all item's visibility matches the new list.
     */
    private void loadHistory() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<HistoryEntry> list = HistoryRepository.getInstance().loadAll(HistoryActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setHistoryItems(list);
                        invalidateOptionsMenu();
                    }
                });
            }
        };
        TaskExecutor.getInstance().execute(runnable);

    }


    private void setHistoryItems(List<HistoryEntry> list) {
        adapter.setItems(list);
    }

    /**
     * Only the positive button clears storage, as a background task. Afterwards the adapter is
     * emptied, the menu rebuild hides delete-all, and dataChanged is raised. The negative button
     * has no listener and only dismisses.
     */
    private void confirmDeleteAll() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.dialog_delete_history_title));
        builder.setMessage(getResources().getString(R.string.dialog_delete_history));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                TaskExecutor.getInstance().ensurePoolAndExecute(new Runnable() {
                    @Override
                    public void run() {
                        HistoryRepository.getInstance().clearHistory(HistoryActivity.this);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.clearItems();
                                invalidateOptionsMenu();
                                dataChanged = true;
                            }

                        });
                    }
                });
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), null);
        Dialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntegrityGuard.verifyIntegrity(this);
        TamperGuard.verify(this);

        setContentView(R.layout.activity_history);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // ListView shows this layout on its own whenever the adapter reports no items.
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setEmptyView(findViewById(R.id.empty_layout));
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            HistoryActivity.this.onHistoryItemClick(parent, itemView, position, id);
        });
        // The adapter starts empty; entries arrive from loadHistory in onResume, which runs after
        // onCreate.
        adapter = new HistoryAdapter(this);
        listView.setAdapter(adapter);

        // Shown only when the interval allows it and an ad is already loaded.
        if(RewardedAdController.getInstance().shouldShowByInterval(this) && RewardedAdController.getInstance().hasLoadedAd()) {
            RewardedAdController.getInstance().showAd(this, null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history, menu);
        // Rebuilt after each load or delete. Until the first load completes the adapter is empty,
        // so delete-all starts hidden.
        if (adapter != null && !adapter.isEmpty()) {
            menu.findItem(R.id.action_delete_all).setVisible(true);
        } else {
            menu.findItem(R.id.action_delete_all).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            int id = item.getItemId();
            // The up arrow behaves like Back: no result is set, so the caller gets the default
            // cancelled result.
            if (id == android.R.id.home) {
                onBackPressed();
                return true;
            } else if (id == R.id.action_delete_all) {
                confirmDeleteAll();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // Reloading on every resume keeps the list current after returning from other screens.
            loadHistory();
        }
    }

    @Override
    public void onMoreClick(View v,HistoryEntry entry) {
        PopupMenu popupMenu = new PopupMenu(this, v, Gravity.END);
        popupMenu.inflate(R.menu.menu_history_more);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // Posts the URL with the flag set to true, then closes without setting a result.
                if (id == R.id.action_new_tab) {
                    EventBus.getDefault().post(new NamedFlag(entry.getUrl(), true));
                    HistoryActivity.this.finish();
                    return true;
                } else if (id == R.id.action_share) {
                    LinkHelper shareHelper = new LinkHelper(HistoryActivity.this);
                    shareHelper.open(entry.getUrl(), entry.getTitle());
                    return true;
                } else if (id == R.id.action_copy_link) {
                    // Uses the shared clipboard helper, which labels the clip "URL".
                    MyCustomApp.copyText(HistoryActivity.this, entry.getUrl());
                    return true;
                } else if (id == R.id.action_delete) {
                    // Storage deletes by URL, but the adapter removes this exact entry object once
                    // storage is done. The menu rebuild then hides delete-all if it was the last
                    // entry.
                    TaskExecutor.getInstance().ensurePoolAndExecute(new Runnable() {
                        @Override
                        public void run() {
                            HistoryRepository repository = HistoryRepository.getInstance();
                            repository.deleteEntry(HistoryActivity.this, entry.getUrl());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    deleteItem(entry);
                                    invalidateOptionsMenu();
                                    dataChanged = true;
                                }
                            });
                        }
                    });
                    return true;
                }
                // Unhandled items return false, leaving them to the popup's default handling.
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Removes the entry from the adapter only; storage is not touched.
     */
    public void deleteItem(HistoryEntry item) {
        this.adapter.removeItem(item);
    }
}
