/*
 * Adapts a list of RecordInfo to grid cells, each showing an icon taken from the record's
 * getTotal() value and the record's name as its label. The list is held by reference, and getCount
 * reads its current size. Nothing here signals a change to the grid.
 */
package app.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.model.RecordInfo;
import app.resources.ResIdsFifth;
import app.resources.ResIdsFourth;

public class GridAdapter extends BaseAdapter {
    private Context context;
    private List<RecordInfo> items;

    public GridAdapter(Context context, List<RecordInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the record, so callers that need the record must
        // index their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a new cell when there is no view to recycle or the view lacks a holder tag.
        // Otherwise it reuses the tagged holder and skips the view lookups.
        if(convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(ResIdsFifth.resId2, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(ResIdsFourth.resId11);
            holder.label = (TextView) convertView.findViewById(ResIdsFourth.resId12);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RecordInfo modal = items.get(position);
        // getTotal() must be an image resource id, because it goes straight to setImageResource.
        holder.icon.setImageResource(modal.getTotal());
        holder.label.setText(modal.getName());
        return convertView;
    }

    private class ViewHolder {
        private ImageView icon;
        private TextView label;
    }
}
