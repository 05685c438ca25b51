/*
 * Declares callbacks for a tab's changed title and for removing a bookmark entry.
 */
package browser;

import app.history.HistoryEntry;

public interface TabEventListener {
    void onTitleChanged(String title);
    void removeBookmark(HistoryEntry entry);
}
