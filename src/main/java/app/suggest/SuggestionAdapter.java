/*
 * Filter-driven list adapter. performFiltering builds a fresh list from the typed text, bookmarks
 * and history, and publishResults swaps it into items and refreshes the views. getView shows each
 * entry's title and URL from items. convertResultToString returns an entry's title as the text for
 * a chosen row.
 */
package app.suggest;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.bookmark.BookmarkStore;
import app.history.HistoryEntry;
import app.history.HistoryRepository;
import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * Suggestions under the home page's search box: the typed text as a search, then bookmarks and
 * visited pages whose title or URL contains it.
 */
public class SuggestionAdapter extends BaseAdapter implements Filterable {

    /**
     * Caps the whole list, including the search row, so at most seven bookmark or history matches
     * appear.
     */
    private static final int MAX_SUGGESTIONS = 8;

    private final Context context;
    private final List<HistoryEntry> items = new ArrayList<>();

    public SuggestionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HistoryEntry getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is passed in. Recycled rows are refilled below,
            // so both text fields must be set every time.
            convertView = LayoutInflater.from(context).inflate(R.layout.suggestion_item, parent, false);
        }
        HistoryEntry entry = items.get(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(entry.getTitle());
        ((TextView) convertView.findViewById(R.id.url)).setText(entry.getUrl());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<HistoryEntry> found = new ArrayList<>();
                // Input made only of spaces passes this check and trims to "". Every string
                // contains "", so every unique entry matches until the cap is reached.
                if (!TextUtils.isEmpty(constraint)) {
                    String query = constraint.toString().trim();
                    // The typed text itself, as a search.
                    HistoryEntry search = new HistoryEntry();
                    search.setTitle(query);
                    // The search row's URL slot holds a fixed label string. That label never
                    // enters seen, so a real entry is never dropped as a duplicate of it.
                    search.setUrl(context.getString(R.string.suggestion));
                    found.add(search);
                    String lower = query.toLowerCase(Locale.ROOT);
                    // Bookmarks come first, so a page that is both bookmarked and visited keeps
                    // its bookmark entry. This runs on the filter's worker thread and reloads both
                    // stores on every keystroke.
                    List<HistoryEntry> all = new ArrayList<>(BookmarkStore.getInstance().getBookmarks(context));
                    all.addAll(HistoryRepository.getInstance().loadAll(context));
                    List<String> seen = new ArrayList<>();
                    for (HistoryEntry entry : all) {
                        if (found.size() >= MAX_SUGGESTIONS) break;
                        String url = entry.getUrl() == null ? "" : entry.getUrl();
                        String title = entry.getTitle() == null ? "" : entry.getTitle();
                        if (seen.contains(url)) continue;
                        if (url.toLowerCase(Locale.ROOT).contains(lower)
                                || title.toLowerCase(Locale.ROOT).contains(lower)) {
                            seen.add(url);
                            found.add(entry);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread. items is only changed here, so getView never sees a list
                // that is partly built.
                items.clear();
                if (results.values != null) {
                    items.addAll((List<HistoryEntry>) results.values);
                }
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                HistoryEntry entry = (HistoryEntry) resultValue;
                // A null title becomes "" rather than the text "null".
                return entry.getTitle() == null ? "" : entry.getTitle();
            }
        };
    }
}
