/*
 * Bridges the quit-card activity to the app. show stores a new instance in a static field of
 * QcQuitCardActivity and starts that activity. The card then calls back through QuitCardReporter
 * for the ad, analytics, history count, history list, history clearing and the rescan of cleaned
 * videos. Each callback works on the Activity passed to show, and onClose finishes that Activity.
 */
package app.quit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.VideoFile;

import java.util.ArrayList;
import java.util.List;

import app.ad.QuitBannerAd;
import app.history.HistoryEntry;
import app.history.HistoryRepository;
import app.lp.quit.activity.QcQuitCardActivity;
import app.util.Analytics;
import themes.ThemeManager;
import unnamed.HistoryAdapter;
import unnamed.QuitCardReporter;

/**
 * The app's side of the quit card: the screen that is quitting opens the card through show(), and
 * the card's close (its quit button, back, or no ad to show) finishes that screen.
 */
public class QuitCardHost implements QuitCardReporter {

    private final Activity host;

    public QuitCardHost(Activity host) {
        this.host = host;
    }

    public static void show(Activity host) {
        // Set before startActivity so the card finds its reporter when it starts. Each show
        // replaces the previous reporter, and the static field keeps the host Activity reachable
        // until then.
        QcQuitCardActivity.reporter = new QuitCardHost(host);
        Intent intent = new Intent(host, QcQuitCardActivity.class);
        // Only theme mode 1 sends dark as true; any other mode opens the light card.
        intent.putExtra("dark", ThemeManager.getInstance().getThemeMode(host) == 1);
        host.startActivity(intent);
    }

    @Override
    public boolean canShowAd(LinearLayout adLayout) {
        return QuitBannerAd.INSTANCE.showAdInto(host, adLayout);
    }

    @Override
    public void report(String event, String label) {
        Analytics.logEvent(host, event, label);
    }

    @Override
    public void onClose() {
        host.finish();
    }

    @Override
    public void reportCounts(TextView historyCountView, TextView clearHistoryView) {
        int count = HistoryRepository.getInstance().loadAll(host).size();
        historyCountView.setText(String.valueOf(count));
        // INVISIBLE rather than GONE keeps the clear button's space, so the row does not shift
        // when the count reaches zero.
        clearHistoryView.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void loadHistory(List<HistoryEntry> list, HistoryAdapter adapter) {
        // Appends without clearing. The caller must pass an empty list or the entries appear
        // twice.
        list.addAll(HistoryRepository.getInstance().loadAll(host));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clearHistory() {
        HistoryRepository.getInstance().clearHistory(host);
    }

    /** Rescans the deleted paths, which drops them from the media store. */
    @Override
    public void reportCleanedVideos(ArrayList<VideoFile> videos) {
        String[] paths = new String[videos.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = videos.get(i).path;
        }
        Context context = host.getApplicationContext();
        // Null mime types let the scanner work them out, and no completion callback is needed.
        MediaScannerConnection.scanFile(context, paths, null, null);
    }
}
