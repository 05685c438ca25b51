/*
 * Fills the drawer dialog's list of resolution choices, one row per Record, with a resolution
 * label, a size and a downloaded mark. selectedIndex tracks the chosen not-enabled record. The
 * constructor picks the first selection, and every selection is passed to the rename view through
 * setRecord. Tapping an enabled record opens its file, or deletes the record and starts a new
 * download when the file is missing, and then dismisses the dialog. Tapping any other row moves
 * the selection and redraws the list.
 */
package app.finished;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.supprot.design.widgit.vo.Record;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.io.File;
import java.util.ArrayList;

import app.browser.ui.BrowserActivity;

import dialog.DrawerDialog;

import app.util.ToastUtil;
import app.util.AppSettings;
import app.util.NoticeHelper;
import app.util.EventReporter;

import app.download2.RecordActions;

import app.database.RecordDao;

import video.downloader.hd.videodownloaderhd.view.DrawerRenameView;

public class ResolutionDrawerAdapter extends BaseAdapter {

    /**
     * This field is public, so callers can read or replace the list; both the constructor and
     * getView index into it by position.
     */
    public ArrayList<Record> records;
    private BrowserActivity context;
    private DrawerDialog dialog;
    private DrawerRenameView renameView;
    /**
     * The index stays at this value when every record is enabled, so no row shows as selected and
     * the rename view is not updated.
     */
    private final int unsetIndex = -1;
    private int selectedIndex = unsetIndex;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public ResolutionDrawerAdapter(BrowserActivity context, ArrayList<Record> records, final DrawerDialog dialog, final DrawerRenameView renameView) {
        this.context = context;
        this.records = records;
        this.dialog = dialog;
        this.renameView = renameView;

        // Initial selection: taken from the stored setting, else the first record that is not enabled
        if (AppSettings.getInstance(context).getStatus() == 10000 && records.size() > 0 && !records.get(0).isEnabled()) {
            selectedIndex = 0;
        } else if (AppSettings.getInstance(context).getStatus() > 0) {
            for (int i = 0; i < records.size(); i++) {
                Record record = records.get(i);
                if (!record.isEnabled() && record.getType() == AppSettings.getInstance(context).getStatus()) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        // This fallback runs when the status is zero or negative, or when no type matched.
        if (selectedIndex == unsetIndex) {
            for (int i = 0; i < records.size(); i++) {
                if (!records.get(i).isEnabled()) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        // The bounds check keeps setRecord from being called with -1 when no row can be selected.
        if (selectedIndex >= 0 && selectedIndex < records.size()) {
            renameView.setRecord(records.get(this.selectedIndex), records);
        }
    }

    private void applyBorder(View view, boolean isSelected) {
        // mutate() keeps the stroke change from reaching other views that share the same
        // background state; the cast requires each row background to be a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) view.getBackground().mutate();
        // A selected row gets a 3dp border in the accent colour; every other row gets a 2dp grey
        // border.
        int borderWidth = NoticeHelper.dpToPx(isSelected ? 3f : 2f);
        int color = isSelected ? androidx.core.content.ContextCompat.getColor(context, R.color.accent_color) : Color.parseColor("#666666");

        drawable.setStroke(borderWidth, color);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ResolutionViewHolder holder;
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_manual_drawer, null);

            holder = new ResolutionViewHolder();
            holder.downloadedIcon = (ImageView) view.findViewById(R.id.downloaded);
            holder.selectFlag = (ImageView) view.findViewById(R.id.select_flag);
            holder.resolutionText = (TextView) view.findViewById(R.id.tv_resolution);
            holder.sizeText = (TextView) view.findViewById(R.id.size);
            holder.downloadLayout = view.findViewById(R.id.downloadLayout);
            holder.displayLayout = view.findViewById(R.id.display_layout);
            holder.detailLayout = view.findViewById(R.id.detail_layout);

            view.setTag(holder);

        } else {
            holder = (ResolutionViewHolder) view.getTag();
        }

        if (records != null && position < records.size()) {
            final Record record = records.get(position);
            // Type 0 is shown as "240p" and type 10 as the best-quality string; any other type is
            // printed as its number plus "p", so 720 gives "720p".
            if (record.getType() == 0) {
                holder.resolutionText.setText("240p");
            } else if (record.getType() == 10) {
                holder.resolutionText.setText(this.context.getString(R.string.best_quality_title));
            } else {
                holder.resolutionText.setText(record.getType() + "p");
            }

            // Recycled rows may have hidden the size text or its line, so both are shown again on every bind.
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.detailLayout.setVisibility(View.VISIBLE);
            applyBorder(holder.displayLayout, position == selectedIndex);
            holder.selectFlag.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);

            // getUpdateTime is used as the size here. A negative value shows the unknown-size
            // text, zero hides the detail line, and a positive value is formatted by
            // Formatter.formatFileSize as a byte count.
            if (record.getUpdateTime() < 0) {
                holder.sizeText.setText(context.getString(R.string.unknown_size));
            } else if (record.getUpdateTime() == 0) {
                holder.detailLayout.setVisibility(View.GONE);
            } else {
                holder.sizeText.setText(Formatter.formatFileSize(this.context, record.getUpdateTime()));
            }

            // This runs after the size checks, so an enabled record always shows its detail line
            // and downloaded icon with the size text hidden, even when a zero size hid the line
            // above.
            if (record.isEnabled()) {
                holder.detailLayout.setVisibility(View.VISIBLE);
                holder.downloadedIcon.setVisibility(View.VISIBLE);
                holder.sizeText.setVisibility(View.GONE);
            } else {
                holder.downloadedIcon.setVisibility(View.GONE);
            }

            // The listener is rebuilt on every bind so that it captures this row's record and
            // position.
            holder.downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (record.isEnabled()) {
                        File file = record.getFile(context);
                        if (file.exists()) {
                            RecordActions.openRecord(context, record);
                        } else {
                            // File is gone: drop the stale entry and download it again
                            ToastUtil.showMessage(context, context.getString(R.string.delete_success_message), 1);
                            RecordDao.getInstance().deleteRecord(context, record.getFileSize());
                            record.setState(1);
                            RecordActions.startDownload(context, record);
                        }

                        // The event, the dismiss and the reference clearing run for both the open
                        // branch and the download-again branch.
                        EventReporter.sendEvent(context, "main_page", "draw_view_click_view");
                        dialog.dismiss();
                        context.clearDialogReferences();
                    } else {
                        // Only rows that are not enabled change the selection. The redraw moves
                        // the border and the flag, and the rename view receives the newly chosen
                        // record.
                        selectedIndex = position;
                        notifyDataSetChanged();
                        renameView.setRecord(record, records);
                    }
                }
            });
        }

        return view;
    }

    private class ResolutionViewHolder {

        ImageView downloadedIcon;
        ImageView selectFlag;
        TextView resolutionText;
        TextView sizeText;
        View downloadLayout;
        View displayLayout;
        View detailLayout;
    }

}
