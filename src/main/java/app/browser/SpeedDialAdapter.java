/*
 * Renders the home page website tiles from a list of RecordInfo, inflating one item_speed_dial
 * view per entry with an icon and a name. The list is only read, never changed.
 */
package app.browser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.browser.ui.BrowserActivity;
import app.model.RecordInfo;
import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * The website tiles of the home page: icon and name.
 */
public class SpeedDialAdapter extends BaseAdapter {

    private final BrowserActivity activity;
    private final List<RecordInfo> items;

    public SpeedDialAdapter(BrowserActivity activity, List<RecordInfo> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RecordInfo getItem(int position) {
        return items.get(position);
    }

    /**
     * Positions serve as ids, so an id changes whenever the list order changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused as they are. Both the icon and the name are set on every bind,
        // so no stale tile data remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_speed_dial, parent, false);
        }
        // getTotal is read here as a drawable resource id for the tile icon, with 0 meaning the
        // tile has none.
        RecordInfo item = items.get(position);
        ImageView icon = convertView.findViewById(R.id.iv_speed_dial_icon);
        TextView name = convertView.findViewById(R.id.tv_speed_dial_name);
        // Tiles without an icon of their own get the generic web page icon.
        icon.setImageResource(item.getTotal() != 0 ? item.getTotal() : R.drawable.ic_webpage);
        name.setText(item.getName());
        return convertView;
    }
}
