/*
 * Rows come from the platform's two-line simple_list_item_2 layout; getCount, getItem and getView
 * all index the same items list, so a row's position is always its index in that list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import app.history.HistoryEntry;

/**
 * The quit card's history list: shows the caller's own list (title and URL of each page), so
 * changes the caller makes to it show after notifyDataSetChanged.
 */
public class HistoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<HistoryEntry> items;

    public HistoryAdapter(Context context, List<HistoryEntry> items) {
        this.context = context;
        this.items = items;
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
        // The position doubles as the id, so an entry's id changes whenever entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is recycled; a reused row keeps its views, and both
        // texts are overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        HistoryEntry entry = items.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(entry.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(entry.getUrl());
        return convertView;
    }
}
