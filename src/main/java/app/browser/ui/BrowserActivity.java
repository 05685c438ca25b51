package app.browser.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * The browser screen: tabs, URL bar, progress, the tab and bookmark drawers and the found-media
 * panels. (This form holds the screen's views; the tabs join it when their classes are in the
 * build.)
 */
public class BrowserActivity extends AppCompatActivity {

    /**
     * Prefix of the search URL; the typed text follows it.
     */
    public static String searchUrlPrefix = "https://www.google.com/search?q=";
    /**
     * The screen was opened from a download notification.
     */
    public static boolean openedFromNotification;
    public static boolean adPending;

    public boolean googlePageFlag;

    private int pendingTabIndex;
    private View toolbar;
    private EditText urlBar;
    private ProgressBar progressBar;
    private FrameLayout contentFrame;
    private TextView tabCountView;
    private View backButton;
    private View forwardButton;
    private View downloadFab;
    private BottomSheetDialog downloadPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.browser_toolbar);
        urlBar = findViewById(R.id.url_bar);
        progressBar = findViewById(R.id.page_progress);
        contentFrame = findViewById(R.id.content_frame);
        tabCountView = findViewById(R.id.tv_tab_count);
        backButton = findViewById(R.id.iv_back);
        forwardButton = findViewById(R.id.iv_forward);
        downloadFab = findViewById(R.id.fab_download);
        openedFromNotification = getIntent() != null && getIntent().getBooleanExtra("notifyClick", false);
    }

    public int getPendingTabIndex() {
        return pendingTabIndex;
    }

    public void setPendingTabIndex(int index) {
        pendingTabIndex = index;
    }

    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void animateActionBarHide() {
        toolbar.setVisibility(View.GONE);
    }

    public void showActionBar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    public void hideDownloadFab() {
        downloadFab.setVisibility(View.GONE);
    }

    /**
     * Shows the found-media panel (download_drawer after a search finished, download_manual_drawer
     * when the page is ready for a manual pick).
     */
    public void showDownloadPanel(int layoutRes, int mode) {
        clearDialogReferences();
        downloadPanel = new BottomSheetDialog(this);
        downloadPanel.setContentView(layoutRes);
        downloadPanel.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                downloadPanel = null;
            }
        });
        downloadPanel.show();
    }

    public void clearDialogReferences() {
        if (downloadPanel != null) {
            BottomSheetDialog panel = downloadPanel;
            downloadPanel = null;
            panel.dismiss();
        }
    }

    public void onProgressChanged(int progress) {
        progressBar.setProgress(progress);
        setProgressVisible(progress < 100);
    }

    public void setBackIconEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
    }

    public void setForwardIconEnabled(boolean enabled) {
        forwardButton.setEnabled(enabled);
    }

    public void updateUrlBar(String url, boolean finished) {
        if (urlBar.hasFocus()) {
            return;
        }
        urlBar.setText(url == null || url.equals("about:blank") ? "" : url);
    }

    public void setTabView(View view) {
        if (view.getParent() == contentFrame) {
            return;
        }
        contentFrame.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentFrame.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void updateTabCount(int count) {
        tabCountView.setText(String.valueOf(count));
    }
}
