/*
 * Binds history entries to list rows that show the title, the URL and a favicon. Glide loads the
 * favicon from the app's cache directory and falls back to a generic webpage icon. Rows are reused
 * through a view holder kept in each view's tag. Callers change the list through setItems,
 * removeItem or clearItems, and each of these calls notifyDataSetChanged. A tap on a row's more
 * button goes to the hosting activity, but only if that activity implements OnMoreClickListener.
 */
package app.finished;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.util.ArrayList;
import java.util.List;

import app.history.HistoryEntry;
import com.bumptech.glide.Glide;

public class HistoryAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * The adapter owns this list: setItems copies the entries into it instead of keeping the
     * caller's list.
     */
    private List<HistoryEntry> items = new ArrayList<>();
    private String cachePath;

    public HistoryAdapter(Activity activity) {
        this.activity = activity;
        // The cache directory is resolved once here, so each bind can build a favicon path from a
        // string without another lookup.
        this.cachePath = activity.getCacheDir().getAbsolutePath();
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
        // The position doubles as the id, so ids are not stable when entries are removed or the
        // list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;
        // A view with no tag is treated as one this adapter did not build, so it is inflated fresh
        // instead of being cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_history, null);

            holder = new HistoryViewHolder();
            holder.favicon = (ImageView) convertView.findViewById(R.id.faviconBookmark);
            holder.titleText = (TextView) convertView.findViewById(R.id.textBookmark);
            holder.urlText = (TextView) convertView.findViewById(R.id.textUrl);
            holder.moreButton = convertView.findViewById(R.id.iv_action_more);

            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }

        final HistoryEntry entry = items.get(position);

        holder.titleText.setText(entry.getTitle());
        holder.urlText.setText(entry.getUrl());
        String url = entry.getUrl();
        Uri uri = Uri.parse(url);
        // A URL without a host, such as "about:blank", gives a null host, so the default icon is
        // loaded directly instead of a path built from it.
        if (uri != null && uri.getHost() != null) {
            // Favicons are cached as <host hash>.png in the cache directory
            String iconPath = cachePath + "/" + uri.getHost().hashCode() + ".png";
            // If the cached file is absent or cannot be decoded, error() makes Glide show
            // ic_webpage instead.
            Glide.with(activity).load(iconPath).error(R.drawable.ic_webpage).into(holder.favicon);
        } else {
            Glide.with(activity).load(R.drawable.ic_webpage).into(holder.favicon);
        }

        // The listener is attached again on every bind so that a reused row reports the entry it
        // currently shows, captured as the final entry.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Hosts that do not implement the interface get no callback, and the tap does
                // nothing.
                if (activity instanceof OnMoreClickListener) {
                    ((OnMoreClickListener) activity).onMoreClick(v, entry);
                }
            }
        });

        return convertView;
    }

    private class HistoryViewHolder {

        ImageView favicon;
        TextView titleText;
        TextView urlText;
        View moreButton;
    }

    public void setItems(List<HistoryEntry> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * List.remove(Object) matches by equals and removes only the first match; going through
     * setItems sends the change notification.
     */
    public void removeItem(HistoryEntry action) {
        items.remove(action);
        List<HistoryEntry> newActions = new ArrayList<HistoryEntry>(items);
        newActions.remove(action);
        setItems(newActions);
    }

    public void clearItems() {
        // When the list is already empty, nothing changes, so no redraw is requested.
        if (!items.isEmpty()) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * The hosting Activity implements this; anchor is the tapped more-button view, so a popup can
     * be placed next to it.
     */
    public interface OnMoreClickListener {

        void onMoreClick(View anchor, HistoryEntry entry);
    }
}
