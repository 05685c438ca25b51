package browser;

import history.HistoryEntry;

/**
 * Callbacks for a tab's title changes and its history entry.
 */
public interface TabEventListener {
    void onTitleChanged(String title);
    void setCallback(HistoryEntry entry);
}
