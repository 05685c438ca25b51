/*
 * Shows history entries that the static reporter in QcQuitCardActivity loads into a list shared
 * with the adapter. A clean-all button asks for confirmation, clears history through the reporter,
 * adds the removed count to cleanedCount and closes. Back, the toolbar home button and the
 * clean-all action all close through finishWithResult, so the caller gets the count whenever it is
 * above zero.
 */
package app.lp.quit.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CleanReporter;
import unnamed.HistoryAdapter;
import app.history.HistoryEntry;

public class QcHistoryActivity extends AppCompatActivity {

    private HistoryAdapter adapter;

    /**
     * Owned by this activity but filled by the reporter and shown by the adapter, so both must see
     * the same list object.
     */
    private List<HistoryEntry> historyList = new ArrayList<>();
    private boolean isDarkTheme;

    /**
     * Running total of entries removed while this screen is open.
     */
    public int cleanedCount = 0;

    /**
     * No result is set when nothing was removed, so the caller gets the default cancelled result.
     */
    private void finishWithResult() {
        if (cleanedCount > 0) {
            Intent intent = new Intent();
            intent.putExtra("cleanHistoryCount", cleanedCount);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Back is routed through finishWithResult so the removed count is returned.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        isDarkTheme = intent.getBooleanExtra("dark", false);

        if (isDarkTheme) {
            setTheme(R.style.QcBaseDarkTheme);
        } else {
            setTheme(R.style.QcBaseLightTheme);
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow()
                        .clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow()
                        .addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(
                        androidx.core.content.ContextCompat.getColor(this, R.color.qc_toolbar_color));
                getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        setContentView(R.layout.qc_layout_history);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The support action bar comes from the toolbar set just above; the check only guards the
        // up-button setup.
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ListView listView = findViewById(R.id.list_view);

        // The empty layout shows whenever the list has no entries, including when no reporter is
        // available to load any.
        listView.setEmptyView(findViewById(R.id.empty_layout));
        adapter = new HistoryAdapter(this, historyList);
        listView.setAdapter(adapter);

        // If the static reporter is null, the list stays empty.
        CleanReporter reporter = QcQuitCardActivity.reporter;
        if (reporter != null) {
            reporter.loadHistory(historyList, adapter);
        }

        findViewById(R.id.qc_clean_all)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                                QcHistoryActivity.this);
                        builder.setTitle(getString(R.string.title_clear_history));
                        builder.setMessage(getString(R.string.dialog_history));
                        builder.setNegativeButton(getString(android.R.string.cancel), null);
                        builder.setPositiveButton(getString(R.string.delete),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        CleanReporter reporter = QcQuitCardActivity.reporter;
                                        if (reporter != null) {
                                            reporter.clearHistory();
                                        }
                                        // The size is added before clear, which would otherwise
                                        // make it zero.
                                        cleanedCount += historyList.size();
                                        historyList.clear();
                                        adapter.notifyDataSetChanged();
                                        // The screen closes right after clearing, returning the
                                        // new count.
                                        finishWithResult();
                                    }
                                });
                        builder.show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button leaves through the same path as back, so the count is not lost.
        if (item.getItemId() == android.R.id.home) {
            finishWithResult();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
