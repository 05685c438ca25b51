/*
 * Lets the user pick videos to delete from a list passed in the intent. Entries whose checked flag
 * is true fill a whole row of the three-column grid; the others are single cells, and those whose
 * pending flag is true count as selected. A count of the unchecked entries, taken once in
 * onCreate, is the target that decides whether select-all selects or clears. Deleting asks for
 * confirmation, returns the selected total size to the caller, finishes, then deletes the files on
 * a background thread and reports them to the static reporter held by QcQuitCardActivity.
 */
package app.lp.quit.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.MyGridLayoutManager;
import androidx.appcompat.widget.VideoFile;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.CleanReporter;
import app.util.NoticeHelper;
import ui.gallery.GridSpacingDecoration;
import unnamed.MediaGridAdapter;

public class QcCleanSelectionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read from the intent extra; it must be present, since onCreate iterates it without a null
     * check.
     */
    private ArrayList<VideoFile> videoFiles;

    private RecyclerView recyclerView;

    /**
     * Number of entries with checked false, fixed after onCreate; it is the count at which every
     * selectable entry is selected.
     */
    private int mediaCount = 0;

    private MediaGridAdapter adapter;

    private TextView tvTotalSelected;

    private TextView tvSelectAll;

    private TextView tvDeleteFiles;

    private boolean isDarkTheme;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra means the light theme.
        isDarkTheme = intent.getBooleanExtra("dark", false);

        if (isDarkTheme) {
            setTheme(R.style.QcBaseDarkTheme);
        } else {
            setTheme(R.style.QcBaseLightTheme);
            // From API 23 the light theme also gets a white status bar with dark icons.
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow()
                        .clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow()
                        .addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(
                        androidx.core.content.ContextCompat.getColor(this, R.color.white));
                getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        setContentView(R.layout.qc_layout_clean_selection);

        videoFiles = getIntent().getParcelableArrayListExtra("videoFiles");
        recyclerView = findViewById(R.id.media_grid);
        findViewById(R.id.qc_close).setOnClickListener(this);
        tvTotalSelected = findViewById(R.id.tv_total_selected);
        tvSelectAll = findViewById(R.id.tv_select_all);
        tvSelectAll.setOnClickListener(this);

        tvDeleteFiles = findViewById(R.id.qc_delete_files);
        tvDeleteFiles.setOnClickListener(this);

        GridLayoutManager layoutManager = new MyGridLayoutManager(this,
                3);
        // Grid spacing of 1.5 dp, converted to pixels.
        int spacing = NoticeHelper.dpToPx(1.5f);
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, spacing));
        layoutManager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int i) {
                        // A checked entry returns 3, the full span count, so it takes a row alone;
                        // every other entry takes one column.
                        return videoFiles.get(i).checked ? 3 : 1;
                    }
                });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MediaGridAdapter(this, videoFiles);
        recyclerView.setAdapter(adapter);
        for (int i = 0; i < videoFiles.size(); i++) {
            if (!videoFiles.get(i).checked) {
                mediaCount++;
            }
        }
        // Sets the select-all icon, selected count and delete label to match the selection passed
        // in.
        updateSelectionUi();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.qc_close) {
            finish();
        } else if (view.getId() == R.id.tv_select_all) {
            toggleSelectAll();
        } else if (view.getId() == R.id.qc_delete_files) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                    this);
            builder.setMessage(getString(R.string.delete_tip));
            builder.setNegativeButton(getString(android.R.string.cancel), null);
            builder.setPositiveButton(getString(R.string.delete),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteSelectedFiles();
                        }
                    });
            builder.show();
        }
    }

    /**
     * The size is totalled before the activity finishes, so the result goes out with finish. A
     * result is set only when the total exceeds zero; with nothing selected, or only zero-byte
     * files, the caller gets the default cancelled result.
     */
    private void deleteSelectedFiles() {
        long cleanedSize = 0;
        for (int i = 0; i < videoFiles.size(); i++) {
            // Selected means checked false and pending true. The total adds up sizeBytes of
            // those entries.
            if (!videoFiles.get(i).checked && videoFiles.get(i).pending) {
                cleanedSize += videoFiles.get(i).sizeBytes;
            }
        }

        if (cleanedSize > 0) {
            Intent intent = new Intent();
            intent.putExtra("cleanVideoSize", cleanedSize);
            setResult(RESULT_OK, intent);
        }

        finish();

        // Deletion runs off the main thread after finish; it walks the same list with the same
        // selection test, so it removes exactly the entries counted above.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<VideoFile> cleanedVideos = new ArrayList<>();
                for (int i = 0; i < videoFiles.size(); i++) {
                    if (!videoFiles.get(i).checked && videoFiles.get(i).pending) {
                        cleanedVideos.add(videoFiles.get(i));
                        new File(videoFiles.get(i).path).delete();
                    }
                }
                // The reporter is a static field that may be null, in which case the files are
                // deleted but not reported.
                CleanReporter reporter = QcQuitCardActivity.reporter;
                if (reporter != null) {
                    reporter.reportCleanedVideos(cleanedVideos);
                }
            }
        }).start();
    }

    /**
     * Counts entries with checked false and pending true, the same test the delete and size code
     * use.
     */
    private int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < videoFiles.size(); i++) {
            if (!videoFiles.get(i).checked && videoFiles.get(i).pending) {
                count++;
            }
        }
        return count;
    }

    private long getSelectedSize() {
        long size = 0;
        for (int i = 0; i < videoFiles.size(); i++) {
            if (!videoFiles.get(i).checked && videoFiles.get(i).pending) {
                size += videoFiles.get(i).sizeBytes;
            }
        }
        return size;
    }

    /**
     * Example: with mediaCount 5 and 3 selected, 3 < 5 so every entry becomes pending; with all 5
     * selected, every entry is cleared. Checked entries get the flag too, but the selection test
     * ignores them.
     */
    private void toggleSelectAll() {
        boolean toBeSelected = getSelectedCount() < mediaCount;
        for (int i = 0; i < videoFiles.size(); i++) {
            videoFiles.get(i).pending = toBeSelected;
        }
        adapter.notifyDataSetChanged();
        updateSelectionUi();
    }

    public void updateSelectionUi() {
        int selectedCount = getSelectedCount();
        // With no selectable entries, 0 < 0 is false, so the fully checked icon shows.
        if (selectedCount < mediaCount) {
            Drawable d = androidx.core.content.ContextCompat.getDrawable(this,
                    R.drawable.qc_ic_all_unchecked);
            if (d != null) {
                // The unchecked icon is tinted only in the dark theme; the light theme uses it as
                // drawn.
                if (isDarkTheme) {
                    d.setColorFilter(
                            androidx.core.content.ContextCompat.getColor(this,
                                    R.color.qc_selection_color_dark),
                            PorterDuff.Mode.SRC_IN);
                }
                tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(d, null,
                        null, null);
            }
        } else {
            tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.qc_ic_checked, 0, 0, 0);
        }
        tvTotalSelected.setText(
                getString(R.string.selected, String.valueOf(selectedCount)));

        // The label reads as the delete string followed by the selected size in parentheses,
        // formatted by the platform, such as 12 MB.
        tvDeleteFiles.setText(getString(R.string.delete) + "("
                + Formatter.formatFileSize(this, getSelectedSize()) + ")");
    }
}
