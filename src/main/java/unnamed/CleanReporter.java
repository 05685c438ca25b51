package unnamed;

import androidx.appcompat.widget.VideoFile;

import java.util.ArrayList;
import java.util.List;

import app.history.HistoryEntry;

/**
 * What the quit card's history and clean-up screens ask of the app that opened the card
 * (QcQuitCardActivity.reporter): its browsing history and the videos the user deleted.
 */
public interface CleanReporter {

    /** Fills the list with the visited pages and refreshes the adapter showing it. */
    void loadHistory(List<HistoryEntry> list, HistoryAdapter adapter);

    void clearHistory();

    /** Called on a worker thread once the selected files are deleted. */
    void reportCleanedVideos(ArrayList<VideoFile> videos);
}
