/*
 * The constructor lets the subclass's readAttributes set the view fields before it labels
 * actionView with the rename text. setRecord fills the name and size views from a Record and
 * passes its progress value to applyType. showRenameDialog edits the name in an AlertDialog and
 * writes it back to both the Record and nameView. The records list is held by reference, only for
 * the duplicate-name check.
 */
package android.supprot.design.widgit.view;

import android.app.AlertDialog;
import android.content.Context;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * A row showing one found or downloaded record: its name, size and file type, with an action
 * that renames it. Subclasses supply the layout ({@link #readAttributes}), the texts and the
 * type icons ({@link #applyType}).
 */
public abstract class RecordItemView extends FrameLayout {
    protected Context context;
    protected View contentView;
    protected ImageView thumbnailView;
    protected ImageView flagView;
    protected ImageView badgeView;
    protected TextView sizeView;
    protected TextView sizeLoadingView;
    protected TextView nameView;
    protected View actionView;

    private Record record;
    private ArrayList<Record> records;

    public RecordItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        // readAttributes runs inside this constructor, before a subclass's own field initializers,
        // so it must not depend on them.
        readAttributes(attributeSet);
        if (actionView instanceof TextView) {
            ((TextView) actionView).setText(getRenameStr());
        }
    }

    protected abstract String getRenameStr();

    protected abstract String getInUseStr();

    protected abstract String getLoadingStr();

    public abstract void readAttributes(AttributeSet attributeSet);

    public abstract void applyType(int type, boolean hideBadge);

    /** Shows the record chosen in the list; the other records are the names a rename must not take. */
    public void setRecord(Record record, ArrayList<Record> records) {
        this.record = record;
        this.records = records;
        // The record and list are stored before this check. A null record, or a layout with no
        // name view, leaves the row's texts as they were.
        if (record == null || nameView == null) {
            return;
        }
        nameView.setText(record.getRawText());
        // getUpdateTime is shown here as a byte size. A positive value is formatted by
        // Formatter.formatFileSize, zero leaves both texts empty, and a negative value such as -1
        // shows the loading text.
        if (record.getUpdateTime() > 0) {
            sizeView.setText(Formatter.formatFileSize(context, record.getUpdateTime()));
            sizeLoadingView.setText("");
        } else {
            sizeView.setText("");
            sizeLoadingView.setText(record.getUpdateTime() < 0 ? getLoadingStr() : "");
        }
        // The record's progress value is passed as the type code, and the badge is always hidden
        // from here.
        applyType(record.getProgress(), true);
    }

    protected void showRenameDialog() {
        if (record == null) {
            return;
        }
        final EditText input = new EditText(context);
        input.setText(record.getRawText());
        new AlertDialog.Builder(context)
                .setTitle(getRenameStr())
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The name is trimmed, so "  clip  " is stored as "clip", and a blank entry
                    // closes the dialog with no change.
                    String name = input.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        return;
                    }
                    if (records != null) {
                        for (Record other : records) {
                            // The identity check skips the record itself, so keeping the same name
                            // is allowed. An exact, case-sensitive match on any other record shows
                            // the in-use toast and leaves the name unchanged.
                            if (other != record && name.equals(other.getRawText())) {
                                Toast.makeText(context, getInUseStr(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    record.setRawText(name);
                    nameView.setText(name);
                })
                .show();
    }
}
