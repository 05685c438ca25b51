/*
 * Dialog button listener that does nothing, so its button only closes the dialog.
 */
package app.finished;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
  final SheetActionListener listener;

  NoOpClickListener(final SheetActionListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }
}
