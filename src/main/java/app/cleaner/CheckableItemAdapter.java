/*
 * Shows SelectableOption items as rows with a title and a check box, and flips an item's checked
 * state when its row is tapped. The adapter keeps the list it was given, so the caller reads the
 * toggled states from those same option objects.
 */
package app.cleaner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.model.SelectableOption;
import app.resources.Layouts;
import app.resources.ViewIds;

/**
 * 可勾选列表项适配器
 * 用于显示带有复选框的选项列表
 */
public class CheckableItemAdapter extends RecyclerView.Adapter<CheckableItemAdapter.ItemViewHolder> {

    private Context context;
    private ArrayList<SelectableOption> items;

    public CheckableItemAdapter(Context ctx, ArrayList<SelectableOption> data) {
        this.context = ctx;
        this.items = data;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        SelectableOption option = items.get(position);
        // The row title shows the option's id.
        holder.titleView.setText(option.getId());
        holder.checkBox.setChecked(option.isChecked());
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the inflater does not apply layout parameters declared on
        // the row's root.
        View itemView = LayoutInflater.from(context).inflate(Layouts.itemCheckable, null);
        ItemViewHolder holder = new ItemViewHolder(itemView);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because a recycled holder is rebound to
                // different rows.
                int pos = holder.getAdapterPosition();
                SelectableOption item = items.get(pos);
                item.setChecked(!item.isChecked());
                // Rebinding the row refreshes its check box from the toggled model.
                notifyItemChanged(pos);
            }
        });

        return holder;
    }

    /**
     * ViewHolder 内部类
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView titleView;
        View container;

        /**
         * Looks up the row's views once per holder, so binding never repeats findViewById.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ViewIds.itemRoot);
            checkBox = (CheckBox) itemView.findViewById(ViewIds.checkBox);
            titleView = (TextView) itemView.findViewById(ViewIds.itemTitle);
        }
    }
}
