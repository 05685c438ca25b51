/*
 * Shows a fresh modal ListPopupWindow of the given labels on each show, anchored to a view and
 * 200dp wide; a tap closes it, then reports the row and the constructor's style to the listener.
 * isShowing and dismiss see only the most recent popup.
 */
package popup;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

/**
 * A small drop-down list of actions anchored to a view.
 */
public class ActionMenu {
    private final Activity activity;
    private final String[] items;
    /**
     * The menu never reads this value; it hands it back unchanged with every selection.
     */
    private final int style;
    private ItemSelectListener listener;
    private ListPopupWindow popup;

    public ActionMenu(Activity activity, String[] items, int style) {
        this.activity = activity;
        this.items = items;
        this.style = style;
    }

    public void setOnItemSelected(ItemSelectListener listener) {
        this.listener = listener;
    }

    public void show(View anchor, int offsetY) {
        popup = new ListPopupWindow(activity);
        // ArrayAdapter gives each row an id equal to its position, so the id passed to the
        // listener later matches the position.
        popup.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        popup.setAnchorView(anchor);
        popup.setVerticalOffset(offsetY);
        // This is 200dp in pixels, truncated: a density of 2.625 gives 525.
        popup.setContentWidth((int) (200 * activity.getResources().getDisplayMetrics().density));
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closing comes first, so the listener runs with this popup already gone.
                dismiss();
                if (listener != null) {
                    listener.onItemSelected(position, (int) id, style);
                }
            }
        });
        popup.show();
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    public interface ItemSelectListener {
        void onItemSelected(int position, int id, int style);
    }
}
