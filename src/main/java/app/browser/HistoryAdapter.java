/*
 * Binds HistoryEntry rows for the home page list. Each row shows the title, the URL and the
 * favicon that BrowserChromeClient cached under the host's hash. The row's overflow button opens a
 * popup whose three entries report the row position and an action code to the listener. The
 * adapter only reads the list it was given; the listener acts on it.
 */
package app.browser;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import java.util.List;

import app.browser.ui.BrowserActivity;
import app.history.HistoryEntry;
import hd.video.downloader.app.hdvideodownloaderapp.R;
import com.bumptech.glide.Glide;

/**
 * The recent pages on the home page. Each row's menu asks the listener to open the page, open it
 * in a new tab or delete it.
 */
public class HistoryAdapter extends BaseAdapter {

    /**
     * These codes double as the popup's menu item ids, so onMenuItemClick can pass getItemId
     * straight to the listener.
     */
    public static final int ACTION_OPEN_NEW_TAB = 1;
    public static final int ACTION_DELETE = 2;
    public static final int ACTION_SELECT = 3;

    public interface HistoryAdapterListener {
        void onAction(int position, int action);
    }

    private final BrowserActivity activity;
    private final List<HistoryEntry> items;
    /**
     * The cache path is taken once, so every row builds icon paths the same way
     * BrowserChromeClient writes them.
     */
    private final String cachePath;
    private HistoryAdapterListener listener;

    public HistoryAdapter(BrowserActivity activity, List<HistoryEntry> items) {
        this.activity = activity;
        this.items = items;
        this.cachePath = activity.getCacheDir().getAbsolutePath();
    }

    public void setListener(HistoryAdapterListener listener) {
        this.listener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_home_history, parent, false);
        }
        HistoryEntry entry = items.get(position);
        TextView title = convertView.findViewById(R.id.tv_history_title);
        TextView url = convertView.findViewById(R.id.tv_history_url);
        ImageView icon = convertView.findViewById(R.id.iv_history_icon);
        title.setText(entry.getTitle());
        url.setText(entry.getUrl());
        // A null URL is parsed as an empty string, which has no host, so such rows go straight to
        // the generic icon.
        Uri uri = Uri.parse(entry.getUrl() == null ? "" : entry.getUrl());
        if (uri.getHost() != null) {
            Glide.with(activity).load(cachePath + "/" + uri.getHost().hashCode() + ".png")
                    .placeholder(R.drawable.ic_webpage).into(icon);
        } else {
            Glide.with(activity).load(R.drawable.ic_webpage).into(icon);
        }
        // The click listener is set again on every bind because recycled rows still hold the old
        // position. The captured position belongs to this bind.
        convertView.findViewById(R.id.iv_history_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v, position);
            }
        });
        return convertView;
    }

    private void showMenu(View anchor, final int position) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenu().add(0, ACTION_SELECT, 0, activity.getString(R.string.menuOpen));
        menu.getMenu().add(0, ACTION_OPEN_NEW_TAB, 1, activity.getString(R.string.open_in_new_tab));
        menu.getMenu().add(0, ACTION_DELETE, 2, activity.getString(R.string.delete_history_item));
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // With no listener the menu simply closes; returning true marks the click as
                // handled either way.
                if (listener != null) {
                    listener.onAction(position, item.getItemId());
                }
                return true;
            }
        });
        menu.show();
    }
}
