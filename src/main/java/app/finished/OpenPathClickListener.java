/*
 * Dialog button listener that copies the record's absolute file path to the clipboard under the
 * label "path", reaching the activity through the sheet listener's adapter.
 */
package app.finished;

import android.content.DialogInterface;

import app.util.FileActions;

class OpenPathClickListener implements DialogInterface.OnClickListener {
  final SheetActionListener listener;

  OpenPathClickListener(final SheetActionListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    FileActions.copyToClipboard(listener.adapter.activity, "path", listener.record.getFileAbsolutePath(listener.adapter.activity));
  }
}
